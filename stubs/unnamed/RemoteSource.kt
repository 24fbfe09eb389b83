/*
 * Stand-in for the remote side of the sources sync: the set of seed ids the user removed (a live
 * flow), the removals and change notices it receives, held in memory.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class RemoteSource {
    private val removed = MutableStateFlow(emptySet<String>())
    val removedIds: StateFlow<Set<String>> = removed

    /** Ids whose source was edited, in the order the remote was told. */
    val changed = mutableListOf<String>()

    fun markRemoved(id: String) = removed.update { it + id }

    /** Pulls the remote state: held in memory, the removed set is always current, so there is nothing to pull. */
    fun refresh() {}

    fun notifyChanged(id: String) {
        changed += id
    }
}
