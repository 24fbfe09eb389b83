/*
 * Stand-in for the media library's util constants shared under the short name fu3:
 * a is the device description that the player's log lines carry.
 */
package unnamed

import android.os.Build

object fu3 {
    @JvmField
    val a: String = "${Build.DEVICE}, ${Build.MODEL}, ${Build.MANUFACTURER}, ${Build.VERSION.SDK_INT}"
}
