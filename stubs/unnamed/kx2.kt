/*
 * Stand-in for library helpers shared under the short name kx2: L maps a blend mode
 * ordinal; N copies a list into a read-only list and i is an image request extra (image loader).
 */
package unnamed

object kx2 {
    /** The Android blend mode of a toolkit blend mode ordinal (both enums share one order). */
    @JvmStatic
    fun L(ordinal: Int): android.graphics.BlendMode = android.graphics.BlendMode.values()[ordinal]

    @JvmStatic
    fun <T> N(items: List<T>): List<T> = items.toList()

    /** Whether a target shows the placeholder when its request starts. */
    @JvmField
    val i = ExtraKey(true)
}
