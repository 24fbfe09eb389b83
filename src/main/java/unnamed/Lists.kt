/*
 * List operations the background tasks use (plus, chunkedBy, joinToString).
 */
package unnamed

object Lists {
    @JvmStatic
    fun plus(list: Collection<*>, other: Iterable<*>): List<*> = list + other

    /** The first count entries. */
    @JvmStatic
    fun chunkedBy(list: Iterable<*>, count: Int): List<*> = list.take(count)

    /** Joins the entries (each through transform when given) with separator; null prefix and postfix are empty. */
    @JvmStatic
    fun joinToString(list: Iterable<*>, separator: CharSequence, prefix: CharSequence?, postfix: CharSequence?, transform: ((Any?) -> Any?)?, defaults: Int): String =
        list.joinToString(separator, prefix ?: "", postfix ?: "") { (if (transform != null) transform(it) else it).toString() }
}
