/*
 * Stand-in for the remote side of the sources sync: the set of seed ids the user removed (a live
 * flow), the removals and change notices it receives. Handed a context, it keeps the removed set in
 * the app's SharedPreferences, so it lasts across starts on this device; without one, in memory.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class RemoteSource(context: Context? = null) {
    private val prefs = context?.getSharedPreferences("remote_source", Context.MODE_PRIVATE)
    private val removed = MutableStateFlow(kept())
    val removedIds: StateFlow<Set<String>> = removed

    /** Ids whose source was edited, in the order the remote was told. */
    val changed = mutableListOf<String>()

    fun markRemoved(id: String) {
        removed.update { it + id }
        prefs?.edit()?.putStringSet(REMOVED_KEY, removed.value)?.apply()
    }

    /** Pulls the remote state: the removed set kept on this device. */
    fun refresh() {
        prefs?.let { removed.value = kept() }
    }

    private fun kept() = prefs?.getStringSet(REMOVED_KEY, emptySet())?.toSet() ?: emptySet()

    fun notifyChanged(id: String) {
        changed += id
    }

    private companion object {
        const val REMOVED_KEY = "removed_ids"
    }
}
