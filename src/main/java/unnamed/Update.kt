/*
 * The app update: what to fetch (UpdateInfo), the download's progress, the parts the download
 * (SuspendTaskLambda's default kind) and install (kind 14) run with, and the update log.
 */
package unnamed

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** An offered update: the file at url, its SHA-256 (hex) and its size in bytes. */
data class UpdateInfo(
    @JvmField val versionCode: Int,
    @JvmField val url: String,
    @JvmField val sha256: String,
    @JvmField val size: Long,
)

/** Bytes done of total for an update's download. */
data class Progress(@JvmField val info: UpdateInfo, @JvmField val done: Long, @JvmField val total: Long)

/** What the update tasks work with: the app context, the shared client and the progress state. */
class Installer(
    @JvmField val context: Context,
    @JvmField val client: Client,
    @JvmField val progress: TaskBuilder,
)

/**
 * The update the dialog confirms (ComposeLambdaHandler kind 15): downloads it with
 * SuspendTaskLambda's default kind and hands the verified file to kind 14 to install; a failure
 * of either is logged, not thrown.
 */
class UpdateFlow(
    @JvmField val installer: Installer,
    @JvmField val info: UpdateInfo,
    private val scope: CoroutineScope,
) : UpdateController {
    override fun startUpdate() {
        scope.launch(Dispatchers.IO) {
            try {
                val apk = SuspendTaskLambda(installer, info, null, 15).invoke(null, null) as File?
                if (apk != null) SuspendTaskLambda(installer, apk, null, 14).invoke(null, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.error(e.message ?: e.toString())
            }
        }
    }
}

object Logger {
    @JvmStatic
    fun error(message: String) {
        Log.e("Update", message)
    }
}
