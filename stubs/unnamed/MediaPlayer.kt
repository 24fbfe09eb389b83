/*
 * Stand-in for the media player library as far as releasing a player goes (CleanupTask kind 11):
 * the player (ExoPlayerImpl) and its internal player (ExoPlayerImplInternal), whose playback thread
 * is real and is released by message 7, which opens the MediaConditionVariable the release waits
 * on; handler wrappers; the listener set (PlayerListeners, PlayerEventListener) and the timed-out
 * release error (ExoTimeoutException); playback info and its timeline (PlaybackInfo,
 * PlayerTimeline, PeriodId); the AnalyticsCollector and its AnalyticsReleaseTask; the
 * BandwidthMeter's listener entries; the device id listener (DeviceIdListenerRegistration,
 * DeviceIdChangeListener); the AttachedPlayerComponent; the empty CueGroup; MediaLibraryInfo and
 * MediaLog; and the app side's PlayerHolder with its jobs (PlayerHolderJob) and the state it is
 * handed (PlayerHolderState).
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.IntConsumer
import kotlinx.coroutines.Job

/** A player listener: told each event flag with its event. */
fun interface PlayerEventListener {
    fun a(flag: Int, event: Any?)
}

/** A handler wrapper: e posts, f drops all pending work, c(what, obj).b() sends a message. */
class HandlerWrapper(looper: Looper, callback: Handler.Callback? = null) {
    @JvmField val h = Handler(looper, callback)

    fun e(task: Runnable) = h.post(task)

    fun f() = h.removeCallbacksAndMessages(null)

    fun c(what: Int, obj: Any?) = Msg(h.obtainMessage(what, obj))

    class Msg(private val message: Message) {
        fun b() = message.sendToTarget()
    }
}

/** A condition that opens once: e opens it, b waits at most the given milliseconds for it. */
class MediaConditionVariable(@Suppress("UNUSED_PARAMETER") clock: Int) {
    private val opened = CountDownLatch(1)

    fun e() = opened.countDown()

    fun b(timeoutMs: Long) = opened.await(timeoutMs, TimeUnit.MILLISECONDS)
}

/** The internal player on its own playback thread (looper r, handler p); P once release is asked. */
class ExoPlayerImplInternal : Handler.Callback {
    @JvmField val r: Looper = HandlerThread("ExoPlayer:Playback").apply { start() }.looper
    @JvmField val p = HandlerWrapper(r, this)
    @JvmField var P = false

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 7) return false
        // Release: the playback thread stops, then the waiting caller is let go.
        r.quit()
        (msg.obj as MediaConditionVariable).e()
        return true
    }
}

/** The player's listener set: e delivers an event to every listener, d releases the set. */
class PlayerListeners {
    @JvmField val listeners = CopyOnWriteArraySet<PlayerEventListener>()

    fun e(flag: Int, event: Any?) = listeners.forEach { it.a(flag, event) }

    fun d() = listeners.clear()
}

/** What a player operation that timed out reports; operation 0 is the release. */
class ExoTimeoutException(@JvmField val operation: Byte) : TimeoutException("Player operation $operation (0 = release) timed out")

/** A player feature that release switches off (audio-noisy receiver i, wake lock b, wifi lock c). */
class PlayerSwitch {
    @JvmField var on = true

    fun i(on: Boolean) { this.on = on }

    fun b(on: Boolean) { this.on = on }

    fun c(on: Boolean) { this.on = on }
}

/** A timeline's periods: p is empty, b a period uid's index (-1 when absent), o the count. */
class PlayerTimeline(private val uids: List<Any>) {
    fun p() = uids.isEmpty()

    fun b(uid: Any) = uids.indexOf(uid)

    fun o() = uids.size
}

/** A media period id: a is its period uid. */
class PeriodId(@JvmField val a: Any)

/**
 * Playback info: timeline a, period b, state e, loading period k, sleeping for offload p,
 * buffered position q, total buffered duration r, position s.
 */
data class PlaybackInfo(
    @JvmField val a: PlayerTimeline, @JvmField val b: PeriodId, @JvmField val e: Int, @JvmField val k: PeriodId,
    @JvmField val p: Boolean, @JvmField var q: Long, @JvmField var r: Long, @JvmField val s: Long,
) {
    /** A copy awake from offload sleep. */
    fun a() = copy(p = false)

    /** A copy loading period id. */
    fun c(id: PeriodId) = copy(k = id)
}

/** The analytics collector: h its handler, released once its release task has run. */
class AnalyticsCollector(@JvmField val h: HandlerWrapper) {
    @JvmField var released = false
}

/** A task by kind; kind 14 releases an analytics collector. */
class AnalyticsReleaseTask(private val target: Any, private val kind: Byte) : Runnable {
    override fun run() {
        if (kind.toInt() == 14) (target as AnalyticsCollector).released = true
    }
}

/** The bandwidth meter: c.a lists its listener entries. */
class BandwidthMeter {
    @JvmField val c = Listeners()

    class Listeners {
        @JvmField val a = CopyOnWriteArrayList<BandwidthListenerEntry>()
    }
}

/** A bandwidth meter listener entry: listener b, c once released. */
class BandwidthListenerEntry(@JvmField val b: Any) {
    @JvmField var c = false
}

/** The player's device id change listener (this player keeps no device info, so it ignores it). */
class DeviceIdChangeListener : IntConsumer {
    override fun accept(deviceId: Int) {}
}

/** A registered device id listener: the weakly held context k and the listener l. */
class DeviceIdListenerRegistration(@JvmField val k: Any, @JvmField val l: Any)

/** A component attached to a player: player b, its listener c, its handler g. */
class AttachedPlayerComponent(@JvmField val b: Any, @JvmField val c: Any, @JvmField val g: Any)

/** A group of cues; c is the empty group. */
class CueGroup {
    companion object {
        @JvmField val EMPTY = CueGroup()
    }
}

/** The media library's registered modules and their names joined. */
object MediaLibraryInfo {
    @JvmField val registeredModules = hashSetOf("media3.common", "media3.exoplayer")
    @JvmField var registeredModulesString = registeredModules.joinToString()
}

/** The media library's log: i logs at info level. */
object MediaLog {
    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}

/** A player, made and used on the calling thread's looper. */
class ExoPlayerImpl(context: Context) {
    private val appLooper = Looper.myLooper()!!
    @JvmField val m = PlayerListeners()
    @JvmField val j = HandlerWrapper(appLooper)
    @JvmField val s = AnalyticsCollector(HandlerWrapper(appLooper))
    @JvmField val u = BandwidthMeter().also { it.c.a += BandwidthListenerEntry(s) }
    @JvmField val l = ExoPlayerImplInternal()
    @JvmField val y = PlayerSwitch()
    @JvmField val z = PlayerSwitch()
    @JvmField val A = PlayerSwitch()
    @JvmField val D: AttachedPlayerComponent
    @JvmField val E: DeviceIdListenerRegistration?
    @JvmField var n0 = PlaybackInfo(PlayerTimeline(emptyList()), PeriodId(0), 1, PeriodId(0), false, 0, 0, 0)
    @JvmField var T: Surface? = null
    @JvmField var d0: CueGroup? = null
    @JvmField var h0 = false

    init {
        val attached = PlayerEventListener { _, _ -> }
        m.listeners += attached
        D = AttachedPlayerComponent(this, attached, HandlerWrapper(appLooper))
        E = if (Build.VERSION.SDK_INT >= 34) {
            DeviceIdChangeListener().let { context.registerDeviceIdChangeListener(Runnable::run, it); DeviceIdListenerRegistration(WeakReference(context), it) }
        } else null
    }

    /** Removes a listener. */
    fun E(listener: PlayerEventListener) {
        m.listeners.remove(listener)
    }

    /** Checks the player is used on its own thread. */
    fun V() = check(Looper.myLooper() == appLooper) { "Player is accessed on the wrong thread" }

    /** Drops the video output's surface callbacks (none is ever set on this player). */
    fun F() {}

    companion object {
        /** A copy of info in playback state. */
        @JvmStatic
        fun copyWithPlaybackState(info: PlaybackInfo, state: Int) = info.copy(e = state)
    }
}

/** A job of the player holder: c cancels it. */
class PlayerHolderJob(@JvmField val job: Job) {
    fun c(cause: CancellationException?) = job.cancel(cause)
}

/** The player holder's state after release. */
enum class PlayerHolderState { a }

/** The app side's player holder: player b, its listener j, jobs h and i, state handed through c. */
class PlayerHolder(@JvmField val b: ExoPlayerImpl, @JvmField val j: PlayerEventListener) {
    @JvmField var h: PlayerHolderJob? = null
    @JvmField var i: PlayerHolderJob? = null
    @JvmField var state: PlayerHolderState? = null

    init {
        b.m.listeners += j
    }

    fun c(state: PlayerHolderState) {
        this.state = state
    }
}
