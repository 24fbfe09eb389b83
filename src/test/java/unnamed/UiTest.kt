/*
 * Renders ComposeLambdaHandler kinds into a FrameLayout through UiComposer, with zero padding as
 * the default first argument. It also calls the non-composable kinds directly with their three
 * arguments. The texts helper gathers TextView text depth-first, and row reads the root's first
 * child. Tests check row text and clicks, tag-held actions that survive recomposition unless an
 * input changes, and the branches of the devices section. They also check the return value and
 * side effects of the selection-change case, and the title returned by TitleComposable.
 */
package unnamed

import android.app.PendingIntent
import android.app.RemoteAction
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.drawable.Icon
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class UiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = FrameLayout(app)
    private val composer = UiComposer(app, root)
    private val pad = ContentPadding(0f, 0f, 0f, 0f)

    /**
     * first defaults to zero padding. Tests pass a different padding to see the email action
     * rebuilt.
     */
    private fun pass(kind: Int, payload: Any?, changed: Int = 0, first: Any? = pad): Any? {
        var result: Any? = null
        composer.compose { result = ComposeLambdaHandler(payload, kind.toByte()).invoke(first, it, changed) }
        return result
    }

    /**
     * Only TextViews contribute text; other leaf views add nothing.
     */
    private fun texts(v: View = root): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The getter reads the child on each access, so it follows the root after removeAllViews.
     */
    private val row get() = root.getChildAt(0)

    @Test
    fun aboutCardShowsVersionAndAuthorAndClicksThrough() {
        var clicks = 0
        // Kind 0 returns Unit, and a click on its row calls the handler once.
        assertSame(Unit, pass(0, object : ClickHandler { override fun invoke() = clicks++ }))
        assertEquals(listOf("Version 1.0", "Author: Unnamed"), texts())
        row.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun settingsRowsRunTheirPayloadAndKeepTheirAction() {
        val calls = ArrayList<Any?>()
        // The temporary directory holds one file, so the clear-previews row can be checked by the
        // directory being empty afterwards.
        val dir = Files.createTempDirectory("previews").toFile().apply { File(this, "a.png").writeText("x") }
        val rows = listOf(
            1 to object : UnaryCallback { override fun invoke(p1: Any?) = calls.add(p1) },
            2 to app,
            7 to InviteController { calls += "invite" },
            8 to ProfileController { calls += "profile" },
            11 to PreviewCache(dir),
        )
        // For each kind: a fresh root and composer, a first render, the row's tag recorded, a
        // click, then a second render with the same inputs. The tag must be the same object, so
        // unchanged inputs keep the row's action.
        val shown = rows.map { (kind, payload) ->
            root.removeAllViews()
            val composer = UiComposer(app, root)
            composer.compose { ComposeLambdaHandler(payload, kind.toByte()).invoke(pad, it, 0) }
            val action = row.tag
            row.performClick()
            composer.compose { ComposeLambdaHandler(payload, kind.toByte()).invoke(pad, it, 0) }
            assertSame(action, row.tag)
            texts().first()
        }
        assertEquals(listOf("SMTP settings", "Email settings", "Invite partner", "Create new profile", "Clear previews"), shown)
        // Only the first three rows add to calls: the unary callback receives Unit, then the
        // invite and profile controllers run. The email row starts an activity and the previews
        // row empties the directory.
        assertEquals(listOf(Unit, "invite", "profile"), calls)
        // The email row's started intent has a selector whose only category is CATEGORY_APP_EMAIL.
        assertEquals(Intent.CATEGORY_APP_EMAIL, shadowOf(app).nextStartedActivity.selector!!.categories.single())
        assertEquals(0, dir.list()!!.size)
        // a new padding rebuilds the email action, another controller the invite action
        root.removeAllViews()
        pass(2, app)
        val email = row.tag
        // A padding of 8 on the first side differs from the zero padding, so the email action must
        // be a new object.
        pass(2, app, first = ContentPadding(8f, 0f, 0f, 0f))
        assertNotSame(email, row.tag)
        pass(7, InviteController { calls += "other" })
        val first = row.tag
        // A new controller instance yields a new action even though the lambda looks the same, and
        // clicking runs the newest one.
        pass(7, InviteController { calls += "other" })
        assertNotSame(first, row.tag)
        row.performClick()
        assertEquals("other", calls.last())
    }

    @Test
    fun profileHeadingFollowsTheProfileAndASkippedPassEmitsNothing() {
        pass(9, Profile.OWNER)
        val heading = root.getChildAt(0)
        assertEquals(listOf("Your profile"), texts())
        // changed = 16 skips the pass, so the heading keeps the owner text. The following pass
        // with 0 updates the text in the same view.
        pass(9, Profile.PARTNER, changed = 16)
        assertEquals(listOf("Your profile"), texts())
        pass(9, Profile.PARTNER)
        assertEquals(listOf("Partner profile"), texts())
        assertSame(heading, root.getChildAt(0))
    }

    @Test
    fun devicesSectionShowsEachBranch() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Twelve devices with address endings 10 to 21, so the cap on shown entries can be seen.
        val devices = (10..21).map { adapter.getRemoteDevice("00:11:22:33:44:$it") }
        pass(5, DeviceListState(null))
        assertEquals(listOf("Paired devices", "Device list unavailable"), texts())
        pass(5, DeviceListState(emptyList()))
        assertEquals(listOf("Paired devices", "No paired devices"), texts())
        pass(5, DeviceListState(devices))
        // Only the first ten addresses are shown, joined by newlines in a single TextView, and the
        // whole section is one child of the root.
        assertEquals(listOf("Paired devices", devices.take(10).joinToString("\n") { it.address }), texts())
        assertEquals(1, root.childCount)
    }

    @Test
    fun callbackCasesForwardUnlockAndCancel() {
        val error = IllegalStateException("x")
        var seen: Throwable? = null
        // Kind 3 forwards its first argument to the ErrorListener unchanged.
        ComposeLambdaHandler(ErrorListener { seen = it }, 3).invoke(error, null, null)
        assertSame(error, seen)
        val lock = SuspendLock()
        assertTrue(lock.tryLock(LockOwner()))
        // A handler built from the lock and a LockOwner must leave the lock released once invoked.
        ComposeLambdaHandler(lock, LockOwner()).invoke(error, Unit, null)
        assertFalse(lock.isLocked)
        var cancelled = false
        ComposeLambdaHandler(PendingWork { cancelled = true }, 12).invoke(error, Unit, null)
        assertTrue(cancelled)
        val drag = DragSession()
        // Kind 6 records only the second sample's value, 42, in the tracker.
        ComposeLambdaHandler(drag, 6).invoke(PointerSample(1L), PointerSample(42L), PointerOffset(0L))
        assertEquals(listOf(42L), drag.tracker.positions)
    }

    @Test
    fun selectionChangesOnlyForANewRangeInTheText() {
        val sent = ArrayList<TextValue>()
        // A session over "hello" with selection start..end. Every value handed to the field state
        // is appended to sent.
        fun session(start: Int, end: Int, editable: Boolean = true) =
            TextFieldSession(TextValue(AnnotatedText("hello"), TextRanges.pack(start, end), null), TextFieldState { sent += it }, editable)
        fun move(s: TextFieldSession, a: Int, b: Int, flag: Boolean = false) = ComposeLambdaHandler(s, 4).invoke(a, b, flag) as Boolean
        val s = session(1, 2)
        // Moving from (1, 2) to (4, 1) is a new range inside the text. The call returns true,
        // sends the reversed packed range, starts selecting and records offsets 4 and 1.
        assertTrue(move(s, 4, 1))
        assertEquals(TextRanges.pack(4, 1), sent.single().selection)
        assertTrue(s.selectionController.selecting)
        assertEquals(listOf(4, 1), s.offsetRecorder.offsets)
        // The same range as the current one returns false and sends nothing.
        assertFalse(move(s, 1, 2))
        val out = session(0, 0).apply { selectionController.toolbarVisible = true }
        // End offset 6 lies past the five characters of "hello", so the call returns false and
        // also hides the toolbar.
        assertFalse(move(out, 2, 6))
        assertFalse(out.selectionController.toolbarVisible)
        // A non-editable session returns false for an otherwise valid range.
        assertFalse(move(session(0, 0, editable = false), 1, 3))
        val flagged = session(0, 0)
        // With the flag set, the value is sent but no offsets are recorded and selecting stays
        // off. This is why sent ends with two entries.
        assertTrue(move(flagged, 2, 3, flag = true))
        assertTrue(flagged.offsetRecorder.offsets.isEmpty())
        assertFalse(flagged.selectionController.selecting)
        assertEquals(2, sent.size)
    }

    @Test
    fun titleComposableReturnsTheActionTitle() {
        val intent = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        val action = RemoteAction(Icon.createWithBitmap(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)), "Share", "share it", intent)
        var title: Any? = null
        // The composable returns the action's title rather than emitting a view.
        composer.compose { title = TitleComposable(action).invoke(it, 0) }
        assertEquals("Share", title)
    }
}
