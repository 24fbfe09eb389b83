/*
 * Stand-in for the key-value store's preferences: a key (PreferenceKey) and the mutable
 * preferences an edit changes (PreferenceStore), which refuse changes once frozen.
 */
package unnamed

data class PreferenceKey(val name: String)

class PreferenceStore(@JvmField val map: MutableMap<PreferenceKey, Any?> = LinkedHashMap()) {
    /** Set once the store has taken the edited preferences back. */
    @JvmField var frozen = false

    fun get(key: PreferenceKey): Any? = map[key]

    fun checkMutable() = check(!frozen) { "Do mutate preferences once returned to DataStore." }

    fun put(key: PreferenceKey, value: Any?) {
        checkMutable()
        putUnchecked(key, value)
    }

    fun putUnchecked(key: PreferenceKey, value: Any?) {
        if (value == null) map.remove(key) else map[key] = value
    }
}
