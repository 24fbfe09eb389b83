/*
 * Stand-in for the media library's util constants: DEVICE_DEBUG_INFO is the device description that
 * the player's log lines carry.
 */
package unnamed

import android.os.Build

object MediaUtil {
    @JvmField
    val DEVICE_DEBUG_INFO: String = "${Build.DEVICE}, ${Build.MODEL}, ${Build.MANUFACTURER}, ${Build.VERSION.SDK_INT}"
}
