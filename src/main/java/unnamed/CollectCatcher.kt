/*
 * Runs the operation with the canceled flag and handler; any Throwable becomes a FailureResult
 * built from coll(canceled), and either outcome is paired with the flag.
 */
package unnamed

class CollectCatcher(
    val operation: Operation,
    val coll: Handler,
) : suspend (Boolean) -> Pair<Any?, Boolean> {
    override suspend fun invoke(canceled: Boolean): Pair<Any?, Boolean> {
        val internalResult = try {
            operation.execute(canceled, coll)
        } catch (t: Throwable) {
            FailureResult(t, coll(canceled))
        }
        return Pair(internalResult, canceled)
    }
}
