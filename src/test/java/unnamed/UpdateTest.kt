/*
 * Exercises the Installer's download and install steps of SuspendTaskLambda against an in-process
 * HTTP server, along with InstallResultReceiver and UpdateFlow. The server returns a fixed
 * 300,000-byte body for /app.apk and a 404 for any other path. It counts requests, so reuse of a
 * cached download can be proved. The install test replays a pending-user-action status through the
 * session's result broadcast and checks that the receiver starts the confirm intent.
 */
package unnamed

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tr.com.ferdisoft.tv.data.update.InstallResultReceiver

/** Kinds 15 (download) and 14 (install) against a local server, and InstallResultReceiver. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Byte i is i*31 truncated to a byte. For example, index 9 gives 279, which becomes 23.
     */
    private val apk = ByteArray(300_000) { (it * 31).toByte() }
    /**
     * Upper-case two-digit hex per byte of the SHA-256 digest, the form passed to the installer as
     * the expected hash.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02X".format(it) }
    private var requests = 0
    /**
     * Port 0 lets the system choose a free port, which info reads back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests++
            val ok = ex.requestURI.path == "/app.apk"
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(if (ok) 200 else 404, if (ok) apk.size.toLong() else -1)
            if (ok) ex.responseBody.write(apk)
            ex.close()
        }
        start()
    }
    private val progress = TaskBuilder(null)
    private val installer = Installer(ctx, Client(ClientBuilder()), progress)

    @After
    fun stop() = server.stop(0)

    private fun info(path: String, hash: String) =
        UpdateInfo(7, "http://127.0.0.1:${server.address.port}$path", hash, 1)

    /**
     * Runs the download with null arguments. The result is the checked file, or null when the hash
     * does not match.
     */
    private fun download(info: UpdateInfo) = SuspendTaskLambda(installer, info, null, 15).invoke(null, null) as File?

    @Test
    fun downloadsCheckedFileAndReusesIt() {
        val info = info("/app.apk", sha)
        val file = download(info)!!
        // The file name carries the update's version number, 7.
        assertEquals("update-7.apk", file.name)
        assertArrayEquals(apk, file.readBytes())
        // After the download, progress shows the full size as both the done and total counts.
        assertEquals(Progress(info, apk.size.toLong(), apk.size.toLong()), progress.value)
        assertEquals(file, download(info))
        // The second download returns the same file without another request to the server.
        assertEquals(1, requests)
    }

    @Test
    fun wrongHashDeletesPartAndHttpErrorThrows() {
        // "00" can never match the digest, so null is returned and neither the .part nor the .apk
        // file remains.
        assertNull(download(info("/app.apk", "00")))
        assertFalse(File(ctx.cacheDir, "updates/update-7.part").exists())
        assertFalse(File(ctx.cacheDir, "updates/update-7.apk").exists())
        // An HTTP 404 makes the download throw instead of returning null.
        assertThrows(IllegalStateException::class.java) { download(info("/gone", sha)) }
    }

    @Test
    fun installCommitsAndReceiverHandlesResult() {
        val file = File(ctx.cacheDir, "u.apk").apply { writeBytes(apk) }
        SuspendTaskLambda(installer, file, null, 14).invoke(null, null)
        // Idling lets posted work from the commit run before the InstallResult log is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("InstallResult").isNotEmpty())
        // One session must exist. Its id is the request code of the result broadcast.
        val id = ctx.packageManager.packageInstaller.allSessions.single().sessionId
        val result = Intent(ctx, InstallResultReceiver::class.java).setAction("org.example.updater.INSTALL_RESULT")
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // FLAG_NO_CREATE returns only an existing PendingIntent. Sending it therefore proves the
        // installer registered one with this id, component and action.
        PendingIntent.getBroadcast(ctx, id, result, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE).send(
            ctx, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm),
        )
        shadowOf(Looper.getMainLooper()).idle()
        // For a pending-user-action status, the receiver starts the intent carried in
        // EXTRA_INTENT.
        assertEquals(confirm.action, shadowOf(ctx).nextStartedActivity.action)
    }

    @Test
    fun confirmedUpdateDownloadsThenInstalls() {
        val job = Job()
        UpdateFlow(installer, info("/app.apk", sha), CoroutineScope(job)).startUpdate()
        // startUpdate launches children of job. Joining them waits for both the download and the
        // install to finish.
        runBlocking { job.children.forEach { it.join() } }
        assertEquals(1, ctx.packageManager.packageInstaller.allSessions.size)
        assertEquals(1, requests)
    }

    @Test
    fun confirmedUpdateOn404LogsAndInstallsNothing() {
        val uncaught = ArrayList<Throwable>()
        val job = Job()
        // The handler catches anything uncaught. It must stay empty, so the 404 failure has to be
        // handled and logged under "Update" instead.
        UpdateFlow(installer, info("/gone", sha), CoroutineScope(job + CoroutineExceptionHandler { _, e -> uncaught += e })).startUpdate()
        runBlocking { job.children.forEach { it.join() } }
        assertEquals(emptyList<Throwable>(), uncaught)
        assertTrue(ShadowLog.getLogsForTag("Update").single().msg.contains("404"))
        assertTrue(ctx.packageManager.packageInstaller.allSessions.isEmpty())
    }
}
