/*
 * Stand-in for library helpers shared under the short name kx2: L maps a blend mode
 * ordinal; i is an image request extra (image loader).
 */
package unnamed

object kx2 {
    /** The Android blend mode of a toolkit blend mode ordinal (both enums share one order). */
    @JvmStatic
    fun L(ordinal: Int): android.graphics.BlendMode = android.graphics.BlendMode.values()[ordinal]

    /** Whether a target shows the placeholder when its request starts. */
    @JvmField
    val i = ExtraKey(true)
}
