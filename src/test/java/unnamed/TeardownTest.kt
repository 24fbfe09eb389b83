/*
 * Runs CleanupTask targets under Robolectric. Each target is paired with a byte kind, and a()
 * performs the teardown chosen by that kind. Every test builds a target, passes it through run,
 * then checks the visible effects: emptied registries, dismissed windows, finished action modes,
 * closed values, destroyed views and a released player. The idle helper drains the main looper
 * wherever an effect is posted rather than done at once. All kinds from 0 to 13, plus -1, are
 * exercised. Kind 11 has both a completing path and a timed-out path.
 */
package unnamed

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TeardownTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The kind is narrowed to a byte, so only -128..127 stay distinct. For example, 11 stays 11
     * and -1 stays -1.
     */
    private fun run(target: Any?, kind: Int) = CleanupTask(target, kind.toByte()).a()

    /**
     * Robolectric's main looper holds posted tasks until drained, so work such as a window attach
     * or a deferred release only runs when this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unregistersLauncher() {
        // Seeds every map of the registry under key "k" with request code 7, plus a pending
        // parcelled result in g. The assertions below can then see each one emptied by kind 0.
        val registry = ActivityResultRegistry().apply {
            a[7] = "k"; b["k"] = 7; c["k"] = "lifecycle"; e["k"] = "callback"; f["k"] = "parsed"
            g.putParcelable("k", ActivityResult(-1, null))
        }
        // A snapshot of the static counter, so the later check proves exactly one increment rather
        // than any increase.
        val cleared = LifecycleContainers.cleared
        run(ActivityResultLauncherHolder().apply { a = ActivityResultLauncher(registry, "k") }, 0)
        assertTrue(registry.a.isEmpty() && registry.b.isEmpty() && registry.e.isEmpty() && registry.f.isEmpty())
        assertTrue(registry.g.isEmpty)
        assertEquals(cleared + 1, LifecycleContainers.cleared)
        // Two drop messages are expected in this order: one for the parsed entry held in f, then
        // one for the pending ActivityResult held in g. ShadowLog gathers them by tag.
        assertEquals(
            listOf("parsed", "ActivityResult{resultCode=-1, data=null}").map { "Dropping pending result for request k: $it" },
            ShadowLog.getLogsForTag("ActivityResultRegistry").map { it.msg },
        )
        // A launched key keeps its request code.
        val launched = ActivityResultRegistry().apply { a[7] = "k"; b["k"] = 7; d += "k" }
        // With "k" added to d, the same unregister must leave request code 7 in b.
        run(ActivityResultLauncherHolder().apply { a = ActivityResultLauncher(launched, "k") }, 0)
        assertEquals(7, launched.b["k"])
        // A holder whose launcher was never assigned makes kind 0 throw rather than return
        // quietly.
        val error = assertThrows(IllegalStateException::class.java) { run(ActivityResultLauncherHolder(), 0) }
        assertEquals("Launcher has not been initialized", error.message)
    }

    @Test
    fun dismissesDialogAndRemovesPopup() {
        // The dialog is shown with one child in q, so kind 1 has both a visible window and content
        // to remove.
        val dialog = DialogWrapper(context).apply { q.addView(View(context)); show() }
        run(dialog, 1)
        assertFalse(dialog.isShowing)
        assertEquals(0, dialog.q.childCount)
        // The popup is tagged under a fixed resource id only so the test can check that kind 2
        // clears that tag.
        val popup = PopupLayout(context).apply { addView(View(context)); setTag(2131296431, "owner") }
        // The popup is attached through its own y window manager. Idling lets the attach finish,
        // so isAttachedToWindow is true before teardown runs.
        popup.y.addView(popup, WindowManager.LayoutParams())
        idle()
        assertTrue(popup.isAttachedToWindow)
        run(popup, 2)
        assertFalse(popup.isAttachedToWindow)
        assertNull(popup.getTag(2131296431))
        assertEquals(0, popup.childCount)
    }

    @Test
    fun finishesActionModeAndClosesValue() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pending = PendingToolbarStep()
        // A real action mode is started on the activity's decor view with e as its callback and
        // stored in h. The step held in e.h is what kind 3 must finish.
        val toolbar = AndroidTextToolbar().apply { e.h = pending; h = activity.window.decorView.startActionMode(e) }
        assertNotNull(toolbar.e.mode)
        run(toolbar, 3)
        assertTrue(pending.finished)
        assertNull(toolbar.e.h)
        assertNull(toolbar.e.mode)
        assertNull(toolbar.h)
        val value = CloseableResource()
        run(CloseableHolder().apply { c.value = value }, 4)
        assertTrue(value.closed)
        // A holder with no value set must pass through kind 4 without throwing.
        run(CloseableHolder(), 4)
    }

    @Test
    fun destroysWebViewOutOfItsParent() {
        val web = WebView(context)
        // The parent exists only so the test can see kind 5 detach the WebView as well as destroy
        // it.
        val parent = FrameLayout(context).apply { addView(web) }
        run(web, 5)
        assertEquals(0, parent.childCount)
        assertTrue(shadowOf(web).wasDestroyCalled())
        // Kind 5 accepts a null target without error.
        run(null, 5)
    }

    @Test
    fun clearsAndCallsSmallHolders() {
        val list = ClearableEntryList().apply { entries += 1 }
        val ref = ReferenceHolder().apply { d = "x" }
        val item = PendingItem()
        val owner = PendingItemOwner().apply { c = item }
        val tracker = StopTracker().apply { d = 4 }
        val component = DeactivatableComponent()
        val state = NullableValueState(HeldValue())
        val listened = ListenerHolder().apply { listener = "l" }
        val node = DetachableComponent()
        // Holders and kinds are paired by position, so node runs with -1. Kind 11 is left to the
        // player tests below.
        listOf(list, ref, owner, tracker, component, state, listened, node).zip(listOf(6, 7, 8, 9, 10, 12, 13, -1))
            .forEach { (target, kind) -> run(target, kind) }
        assertTrue(list.entries.isEmpty())
        assertNull(ref.d)
        assertFalse(item.j)
        assertNull(owner.c)
        // Kind 9 publishes exactly one (true, 0) pair even though d was set to 4 beforehand.
        assertEquals(listOf(true to 0), tracker.published)
        assertFalse(component.active)
        assertNull(state.value)
        assertNull(listened.listener)
        assertFalse(node.attached)
        assertTrue(node.a.disposed)
    }

    /**
     * Builds a player whose PlaybackInfo refers to period "p0" and whose extra listener copies
     * every event into heard. The periods list decides whether "p0" is in the timeline, so the
     * caller picks the completing or the failing path.
     */
    private fun holder(heard: MutableList<Any?>, periods: List<Any>): PlayerHolder {
        val player = ExoPlayerImpl(context)
        player.n0 = PlaybackInfo(PlayerTimeline(periods), PeriodId("p0"), 3, PeriodId("p1"), true, 5, 9, 7)
        player.m.listeners += PlayerEventListener { flag, event -> heard += flag to event }
        return PlayerHolder(player, PlayerEventListener { _, _ -> })
    }

    @Test
    fun releasesPlayer() {
        val heard = ArrayList<Any?>()
        val holder = holder(heard, listOf("p0"))
        val player = holder.b
        // The job is wrapped into the holder so release can be checked for cancelling it.
        val job = Job().also { holder.h = PlayerHolderJob(it) }
        // A valid surface is bound to T so the test can see release both invalidate it and clear
        // the field.
        val surface = Surface(SurfaceTexture(0)).also { player.T = it; assertTrue(it.isValid) }
        run(holder, 11)
        assertTrue(job.isCancelled)
        // Waits up to one second for the player's internal thread to stop before asserting it is
        // no longer alive.
        player.l.r.thread.join(1000)
        assertFalse(player.l.r.thread.isAlive)
        assertFalse(surface.isValid)
        assertNull(player.T)
        assertEquals(PlayerHolderState.a, holder.state)
        assertTrue(heard.isEmpty() && player.m.listeners.isEmpty() && player.u.c.a.isEmpty())
        assertFalse(player.y.on || player.z.on || player.A.on)
        // After release, fields e, q, r, k.a and p of the playback info must read 1, 7, 0, "p0"
        // and false, so the period uid is kept while the others are reset.
        assertEquals(listOf(1, 7L, 0L, "p0", false), player.n0.run { listOf(e, q, r, k.a, p) })
        assertTrue(player.h0)
        assertEquals(CueGroup.EMPTY, player.d0)
        // The release of s is posted, so it is only visible after the looper is drained.
        idle()
        assertTrue(player.s.released)
    }

    @Test
    fun timedOutReleaseReportsAndMissingPeriodFails() {
        val heard = ArrayList<Any?>()
        val holder = holder(heard, listOf("other"))
        val gate = CountDownLatch(1)
        // A task that blocks on the latch is queued on l.p, so release cannot finish in time. The
        // latch is opened after the assertion so that thread does not stay blocked.
        holder.b.l.p.e { gate.await() }
        // Two results are expected: the timeout reaches listeners as flag 10 with an
        // ExoTimeoutException, and then resolving "p0" in a timeline holding only "other" throws.
        val error = assertThrows(IllegalStateException::class.java) { run(holder, 11) }
        gate.countDown()
        assertEquals("periodUid p0 not found in timeline unnamed.PlayerTimeline with size 1", error.message)
        assertEquals(10, (heard.single() as Pair<*, *>).first)
        assertTrue(heard.single().let { (it as Pair<*, *>).second is ExoTimeoutException })
        // Because release throws, the holder's state is never assigned.
        assertNull(holder.state)
    }
}
