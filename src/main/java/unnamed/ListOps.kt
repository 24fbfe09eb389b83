/*
 * The list operations the settings screens use: take and joinToString, the ones Lists has.
 */
package unnamed

object ListOps {
    /** The first count entries (Lists.chunkedBy). */
    @JvmStatic
    fun take(list: List<*>, count: Int): List<*> = Lists.chunkedBy(list, count)

    @JvmStatic
    fun joinToString(list: List<*>, separator: CharSequence, prefix: CharSequence?, postfix: CharSequence?, transform: UnaryCallback?, defaults: Int): String =
        Lists.joinToString(list, separator, prefix, postfix, transform, defaults)
}
