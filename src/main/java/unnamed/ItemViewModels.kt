/*
 * The detail and browse view models: each load runs its DataStoreCoroutine body (variant 2 for the
 * detail, 3 for browsing) in the model's scope and publishes the outcome in state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The detail, with its related shows once they are loaded (null until then). */
data class DetailLoaded(val detail: ItemDetail, val related: List<*>?)

object DetailFailed

class DetailViewModel(
    @JvmField val itemId: Int,
    @JvmField val repository: ItemRepository,
    private val scope: CoroutineScope,
) {
    /** Null while loading, then DetailLoaded or DetailFailed. */
    @JvmField
    val state = MutableState(null)

    fun load(): Job = scope.launch { DataStoreCoroutine(this@DetailViewModel, null, 2.toByte()).call(this) }
}

enum class BrowseMode { ALL, RECENT, SEARCH, NONE }

data class BrowseState(
    val isLoading: Boolean = true,
    val items: List<*> = emptyList<Any?>(),
    val labels: Map<*, String> = emptyMap<Any?, String>(),
    val hasError: Boolean = false,
)

class BrowseViewModel(@JvmField val repository: ItemRepository, private val scope: CoroutineScope) {
    @JvmField
    val state = MutableState(BrowseState())

    fun load(mode: BrowseMode, query: String): Job =
        scope.launch { DataStoreCoroutine(mode, this@BrowseViewModel, query, null).call(this) }
}
