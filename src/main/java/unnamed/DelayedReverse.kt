/*
 * Dispatches to the owner's delayer with arguments (0, long) when not canceled and (long, 0) when
 * canceled.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class DelayedReverse(
    val canceled: Boolean,
    val self: Owner,
    val long: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val d = self.delayer
        if (!canceled) {
            d.dispatch(0, long)
        } else {
            d.dispatch(long, 0)
        }
    }
}
