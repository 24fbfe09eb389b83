/*
 * Renders ComposeLambdaHandler kinds 13 to 18, and -1, into a FrameLayout through UiComposer. The
 * pass helper wraps one composition and returns whatever the handler returned. The views helper
 * flattens the tree in pre-order, and texts keeps the TextViews from it, so asserted lists follow
 * emission order. Tests check rendered text, view types and measured positions, and whether a
 * modifier result feeds touches or reports a centre. The last test checks that a pass whose
 * changed mask marks nothing as changed leaves the tree untouched.
 */
package unnamed

import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UiLayoutTest {
    private val context = RuntimeEnvironment.getApplication()
    private val root = FrameLayout(context)
    private val composer = UiComposer(context, root)

    /**
     * changed is the bit mask handed to invoke and defaults to 0. The composer parameter lets a
     * test render into its own root instead of the shared one.
     */
    private fun pass(kind: Int, payload: Any?, first: Any?, changed: Int = 0, composer: UiComposer = this.composer): Any? {
        var result: Any? = null
        // The body receives the composer as it. Its return value is captured so the modifier tests
        // can cast it.
        composer.compose { result = ComposeLambdaHandler(payload, kind.toByte()).invoke(first, it, changed) }
        return result
    }

    /**
     * A pre-order walk: a root with children A(B) and C yields root, A, B, C.
     */
    private fun views(v: View = root): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

    @Test fun q13DashboardListsStoredSourcesByCategory() = runBlocking {
        val store = SyncConfig(SourceDatabase(context, null))
        // Syncing through the repository fills the store, so the model loaded next sees the stored
        // sources.
        SyncRepository(store, RemoteSource()).syncAll()
        val model = DashboardModel.load(store)
        pass(13, model, ContentPadding(0f, 0f, 0f, 0f))
        val heading = mapOf("WEB_FILM" to "Web film", "SERIES" to "Series", "PLATFORM" to "Platform", "FREE_LEGAL" to "Free legal")
        assertEquals(heading.keys.toList(), model.sections.keys.toList())
        // The expected text is, for each category in map order, its heading followed by its source
        // names. This checks both the labels and the grouping.
        assertEquals(model.sections.flatMap { (c, s) -> listOf(heading[c]) + s.map { it.name } }, texts())
        assertTrue(model.sources.size > 20)
        store.database.close()
    }

    @Test fun q14ScannerListRowsFollowThePayload() {
        val column = ColumnContext
        // Each pair holds a string resource id and a name. The expected texts are one header pair,
        // then one label and name per pair, giving two horizontal rows here.
        pass(14, listOf(Pair(0x7f0e0173, "HP-1"), Pair(0x7f0e0174, "Canon")), column)
        assertEquals(listOf("Printer", "Scanners found", "Printer", "HP-1", "Scanners found", "Canon"), texts())
        val rows = views().filterIsInstance<LinearLayout>().filter { it.orientation == LinearLayout.HORIZONTAL }
        assertEquals(2, rows.size)
        // Recomposing with a single pair must drop the second row rather than keep stale views.
        pass(14, listOf(Pair(0x7f0e0173, "HP-2")), column)
        assertEquals(listOf("Printer", "Scanners found", "Printer", "HP-2"), texts())
    }

    @Test fun q15UpdateDialogConfirmStartsTheUpdate() {
        var started = 0
        val controller = UpdateController { started++ }
        pass(15, controller, null)
        assertEquals(listOf("Update available", "A new version is ready to install.", "OK"), texts())
        // The last TextView is the OK button, and one click must run the controller lambda exactly
        // once.
        views().filterIsInstance<TextView>().last().performClick()
        assertEquals(1, started)
    }

    @Test fun q16ReadyRendersTheContentOthersTheDefault() {
        val owner = ImageStateHolder(null)
        val image = ImageSource(ColorDrawable(0xFF00FF00.toInt()))
        // The content renders a text saying whether the status image is the one supplied, so only
        // the ready branch produces that text.
        val content = StateContent { _, status, c, _ -> UiWidgets.text(c, "ready ${status.image === image}", 14, 0L) }
        pass(16, content, AnimatedItem(owner))
        // With no status set yet, the default branch shows a single ImageView without a drawable.
        assertEquals(null, views().filterIsInstance<ImageView>().single().drawable)
        owner.status.current.value = StatusReady(image)
        pass(16, content, AnimatedItem(owner))
        assertEquals(listOf("ready true"), texts())
        assertTrue(views().none { it is ImageView })
        owner.status.current.value = StatusFailed(image)
        pass(16, content, AnimatedItem(owner))
        // The failed branch falls back to the default ImageView but shows the failed status's
        // drawable.
        assertSame(image.drawable, views().filterIsInstance<ImageView>().single().drawable)
    }

    @Test fun q17BrandHeaderShowsLogoTextsAndPill() {
        pass(17, Shapes.roundedCorners(16f), ColumnContext)
        assertEquals(listOf("Welcome", "example.org", "or", "Continue"), texts())
        val images = views().filterIsInstance<ImageView>()
        assertEquals(listOf(null, "App logo"), images.map { it.contentDescription })
        assertTrue(images.all { it.drawable != null })
        // Width is fixed at 1280 and height is unconstrained (spec 0). Layout then uses the
        // measured height, so child positions can be read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), 0)
        root.layout(0, 0, 1280, root.measuredHeight)
        val box = root.getChildAt(0) as ViewGroup
        // The box's first four children, in emission order.
        val (shape, image, column, strip) = (0 until 4).map { box.getChildAt(it) }
        // the box lays its children over each other: shape top end, image bottom end, column and strip at the top
        assertEquals(listOf(1280, 0, 1280, box.height), listOf(shape.right, shape.top, image.right, image.bottom))
        assertEquals(listOf(0, 0, 1280), listOf(column.top, strip.top, strip.width))
        assertTrue(box.background != null)
    }

    @Test fun q18PointerInputFeedsTouchesToTheFilter() {
        val seen = ArrayList<Offset>()
        // Kind 18 returns a modifier. The test expects one down event at (10, 20) on a view it was
        // applied to to reach the filter exactly once.
        val modifier = pass(18, PointerFilter { seen += it.position; true }, BaseModifier) as UiModifier
        val view = View(context)
        modifier.applyTo(view)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 20f, 0))
        assertEquals(listOf(Offset(10f, 20f)), seen)
    }

    @Test fun q19MagnifierModifierSizesAndCentresTheMagnifier() {
        val selection = SelectionController().apply { handleState = HandleState.Selection; handlePosition = Offset(5f, 6f).packedValue }
        val spec = pass(-1, selection, BaseModifier) as MagnifierSpec
        // Until the spec is applied to a view it reports Offset.Unspecified. After applyTo it
        // reports the handle position (5, 6).
        assertEquals(Offset.Unspecified.packedValue, spec.sourceCenter())
        spec.applyTo(FrameLayout(context))
        assertEquals(Offset(5f, 6f).packedValue, spec.sourceCenter())
    }

    @Test fun skippedPassEmitsNothing() {
        val ready = StateContent { _, _, c, _ -> UiWidgets.text(c, "ready", 14, 0L) }
        // The same skip check runs for kinds 14 and 16. Each iteration gets a fresh root and
        // composer so state from earlier passes cannot hide a change.
        for ((kind, payload) in listOf(14 to listOf(Pair(0x7f0e0173, "HP-1")), 16 to ready)) {
            val owner = ImageStateHolder(null)
            val first = if (kind == 16) AnimatedItem(owner) else ColumnContext
            val screen = FrameLayout(context)
            val composer = UiComposer(context, screen)
            pass(kind, payload, first, 0, composer)
            val before = views(screen)
            // Making the status ready would change kind 16's output if its body ran again.
            owner.status.current.value = StatusReady(ImageSource(ColorDrawable(0)))
            // 16: the list changed, yet the composer skips; 18: case 16's own mask says the scope did not change
            pass(kind, if (kind == 14) emptyList<Any>() else payload, first, if (kind == 16) 18 else 16, composer)
            // The same view instances must be present in the same order.
            assertEquals(before, views(screen))
        }
    }
}
