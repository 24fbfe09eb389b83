/*
 * Stand-in for the media player library as far as releasing a player goes (CleanupTask kind 11):
 * the player (bt0) and its internal player (kt0), whose playback thread is real and is released
 * by message 7, which opens the condition (t30) the release waits on; handler wrappers (ch3); the
 * listener set (PlayerListeners, de3) and the timed-out release error (rs0); playback info and its
 * timeline (wj2, PlayerTimeline, PeriodId); the analytics collector (xb0) and its release task (w);
 * the bandwidth meter's listener entries (fc0, fm); the device id listener (qk2, at0); the attached
 * component (z82); the empty cue group (v70); library info (wy1) and log (yl); and the app side's
 * player holder (nl2) with its jobs (uh1) and the state it is handed (bq0).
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
fun interface de3 {
    fun a(flag: Int, event: Any?)
}

/** A handler wrapper: e posts, f drops all pending work, c(what, obj).b() sends a message. */
class ch3(looper: Looper, callback: Handler.Callback? = null) {
    @JvmField val h = Handler(looper, callback)

    fun e(task: Runnable) = h.post(task)

    fun f() = h.removeCallbacksAndMessages(null)

    fun c(what: Int, obj: Any?) = Msg(h.obtainMessage(what, obj))

    class Msg(private val message: Message) {
        fun b() = message.sendToTarget()
    }
}

/** A condition that opens once: e opens it, b waits at most the given milliseconds for it. */
class t30(@Suppress("UNUSED_PARAMETER") clock: Int) {
    private val opened = CountDownLatch(1)

    fun e() = opened.countDown()

    fun b(timeoutMs: Long) = opened.await(timeoutMs, TimeUnit.MILLISECONDS)
}

/** The internal player on its own playback thread (looper r, handler p); P once release is asked. */
class kt0 : Handler.Callback {
    @JvmField val r: Looper = HandlerThread("ExoPlayer:Playback").apply { start() }.looper
    @JvmField val p = ch3(r, this)
    @JvmField var P = false

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 7) return false
        // Release: the playback thread stops, then the waiting caller is let go.
        r.quit()
        (msg.obj as t30).e()
        return true
    }
}

/** The player's listener set: e delivers an event to every listener, d releases the set. */
class PlayerListeners {
    @JvmField val listeners = CopyOnWriteArraySet<de3>()

    fun e(flag: Int, event: Any?) = listeners.forEach { it.a(flag, event) }

    fun d() = listeners.clear()
}

/** What a player operation that timed out reports; operation 0 is the release. */
class rs0(@JvmField val operation: Byte) : TimeoutException("Player operation $operation (0 = release) timed out")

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
data class wj2(
    @JvmField val a: PlayerTimeline, @JvmField val b: PeriodId, @JvmField val e: Int, @JvmField val k: PeriodId,
    @JvmField val p: Boolean, @JvmField var q: Long, @JvmField var r: Long, @JvmField val s: Long,
) {
    /** A copy awake from offload sleep. */
    fun a() = copy(p = false)

    /** A copy loading period id. */
    fun c(id: PeriodId) = copy(k = id)
}

/** The analytics collector: h its handler, released once its release task has run. */
class xb0(@JvmField val h: ch3) {
    @JvmField var released = false
}

/** A task by kind; kind 14 releases an analytics collector. */
class w(private val target: Any, private val kind: Byte) : Runnable {
    override fun run() {
        if (kind.toInt() == 14) (target as xb0).released = true
    }
}

/** The bandwidth meter: c.a lists its listener entries. */
class fc0 {
    @JvmField val c = Listeners()

    class Listeners {
        @JvmField val a = CopyOnWriteArrayList<fm>()
    }
}

/** A bandwidth meter listener entry: listener b, c once released. */
class fm(@JvmField val b: Any) {
    @JvmField var c = false
}

/** The player's device id change listener (this player keeps no device info, so it ignores it). */
class at0 : IntConsumer {
    override fun accept(deviceId: Int) {}
}

/** A registered device id listener: the weakly held context k and the listener l. */
class qk2(@JvmField val k: Any, @JvmField val l: Any)

/** A component attached to a player: player b, its listener c, its handler g. */
class z82(@JvmField val b: Any, @JvmField val c: Any, @JvmField val g: Any)

/** A group of cues; c is the empty group. */
class v70 {
    companion object {
        @JvmField val c = v70()
    }
}

/** The media library's registered modules (a) and their names joined (b). */
object wy1 {
    @JvmField val a = hashSetOf("media3.common", "media3.exoplayer")
    @JvmField var b = a.joinToString()
}

/** The media library's log: H logs at info level. */
object yl {
    @JvmStatic
    fun H(tag: String, message: String) {
        Log.i(tag, message)
    }
}

/** A player, made and used on the calling thread's looper. */
class bt0(context: Context) {
    private val appLooper = Looper.myLooper()!!
    @JvmField val m = PlayerListeners()
    @JvmField val j = ch3(appLooper)
    @JvmField val s = xb0(ch3(appLooper))
    @JvmField val u = fc0().also { it.c.a += fm(s) }
    @JvmField val l = kt0()
    @JvmField val y = PlayerSwitch()
    @JvmField val z = PlayerSwitch()
    @JvmField val A = PlayerSwitch()
    @JvmField val D: z82
    @JvmField val E: qk2?
    @JvmField var n0 = wj2(PlayerTimeline(emptyList()), PeriodId(0), 1, PeriodId(0), false, 0, 0, 0)
    @JvmField var T: Surface? = null
    @JvmField var d0: v70? = null
    @JvmField var h0 = false

    init {
        val attached = de3 { _, _ -> }
        m.listeners += attached
        D = z82(this, attached, ch3(appLooper))
        E = if (Build.VERSION.SDK_INT >= 34) {
            at0().let { context.registerDeviceIdChangeListener(Runnable::run, it); qk2(WeakReference(context), it) }
        } else null
    }

    /** Removes a listener. */
    fun E(listener: de3) {
        m.listeners.remove(listener)
    }

    /** Checks the player is used on its own thread. */
    fun V() = check(Looper.myLooper() == appLooper) { "Player is accessed on the wrong thread" }

    /** Drops the video output's surface callbacks (none is ever set on this player). */
    fun F() {}

    companion object {
        /** A copy of info in playback state. */
        @JvmStatic
        fun z(info: wj2, state: Int) = info.copy(e = state)
    }
}

/** A job of the player holder: c cancels it. */
class uh1(@JvmField val job: Job) {
    fun c(cause: CancellationException?) = job.cancel(cause)
}

/** The player holder's state after release. */
enum class bq0 { a }

/** The app side's player holder: player b, its listener j, jobs h and i, state handed through c. */
class nl2(@JvmField val b: bt0, @JvmField val j: de3) {
    @JvmField var h: uh1? = null
    @JvmField var i: uh1? = null
    @JvmField var state: bq0? = null

    init {
        b.m.listeners += j
    }

    fun c(state: bq0) {
        this.state = state
    }
}
