/*
 * Stand-in for the UI toolkit's blend mode mapping: toAndroidBlendMode maps a blend mode ordinal.
 */
package unnamed

object BlendModes {
    /** The Android blend mode of a toolkit blend mode ordinal (both enums share one order). */
    @JvmStatic
    fun toAndroidBlendMode(ordinal: Int): android.graphics.BlendMode = android.graphics.BlendMode.values()[ordinal]
}
