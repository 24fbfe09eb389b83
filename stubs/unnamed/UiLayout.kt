/*
 * Stands in for the UI toolkit's layout pieces: arrangements and alignments (Spacing, AlignHorizontal,
 * AlignVertical, Align2D), the node's layout (NodeLayout) and the column, row and box measure
 * policies that set it up, the node properties a layout sets (LayoutConstants, KeyWriter), the
 * column and box scopes, padding (Paddings) and modifier materializing (ModifierSupport).
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/** An arrangement along the main axis, as the gravity it gives. */
class Spacing(@JvmField val gravity: Int) {
    companion object {
        @JvmField val COLUMN_TOP = Spacing(Gravity.TOP)
        @JvmField val ROW_START = Spacing(Gravity.START)
    }
}

class AlignHorizontal(@JvmField val gravity: Int)
class AlignVertical(@JvmField val gravity: Int)
class Align2D(@JvmField val gravity: Int)

/**
 * A node's layout: a LinearLayout (a row or a column), or for a box (overlay) a frame whose children
 * lie over each other, each at its own gravity or else the box's.
 */
class NodeLayout(context: Context) : LinearLayout(context) {
    var overlay = false

    /** A child takes the size of its content unless a modifier sets another. */
    override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (!overlay) return super.onMeasure(widthSpec, heightSpec)
        var w = 0
        var h = 0
        for (i in 0 until childCount) getChildAt(i).let {
            measureChildWithMargins(it, widthSpec, 0, heightSpec, 0)
            w = maxOf(w, it.measuredWidth)
            h = maxOf(h, it.measuredHeight)
        }
        setMeasuredDimension(resolveSize(w + paddingLeft + paddingRight, widthSpec), resolveSize(h + paddingTop + paddingBottom, heightSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!overlay) return super.onLayout(changed, l, t, r, b)
        val box = Rect(paddingLeft, paddingTop, r - l - paddingRight, b - t - paddingBottom)
        val at = Rect()
        for (i in 0 until childCount) getChildAt(i).let {
            val g = (it.layoutParams as LayoutParams).gravity
            Gravity.apply(if (g == -1) gravity else g, it.measuredWidth, it.measuredHeight, box, at, layoutDirection)
            it.layout(at.left, at.top, at.right, at.bottom)
        }
    }
}

/** How a node lays out its children. */
interface LayoutPolicy {
    fun applyTo(node: LinearLayout)
}

/** Children one under another. */
data class ColumnMeasure(val spacing: Spacing, val align: AlignHorizontal) : LayoutPolicy {
    override fun applyTo(node: LinearLayout) {
        node.orientation = LinearLayout.VERTICAL
        node.gravity = spacing.gravity or align.gravity
    }
}

/** Children side by side. */
data class RowMeasure(val spacing: Spacing, val align: AlignVertical) : LayoutPolicy {
    override fun applyTo(node: LinearLayout) {
        node.orientation = LinearLayout.HORIZONTAL
        node.gravity = spacing.gravity or align.gravity
    }
}

/** Children placed by the box's alignment (each may align itself, BoxContext.align). */
data class BoxMeasure(val align: Align2D, val propagateMinConstraints: Boolean) : LayoutPolicy {
    override fun applyTo(node: LinearLayout) {
        (node as NodeLayout).overlay = true
        node.gravity = align.gravity
    }
}

object Columns {
    @JvmStatic
    fun measurePolicy(spacing: Spacing, align: AlignHorizontal, composer: UiComposer, changed: Int) = ColumnMeasure(spacing, align)
}

object Rows {
    @JvmStatic
    fun measurePolicy(spacing: Spacing, align: AlignVertical, composer: UiComposer, changed: Int) = RowMeasure(spacing, align)
}

object Boxes {
    @JvmStatic
    fun measurePolicy(align: Align2D, propagateMinConstraints: Boolean) = BoxMeasure(align, propagateMinConstraints)

    /** A box without content: a plain view the modifier sizes and paints. */
    @JvmStatic
    fun box(modifier: UiModifier, composer: UiComposer, changed: Int) =
        modifier.applyTo(composer.emit(View::class.java) { View(it) })
}

/** The scope a column's content runs in. */
object ColumnContext

/** The scope a box's content runs in: a child aligns itself within the box. */
object BoxContext {
    fun align(alignment: Align2D): UiModifier = ViewModifier { v ->
        (v.layoutParams as? LinearLayout.LayoutParams)?.let { it.gravity = alignment.gravity; v.layoutParams = it }
    }
}

object LayoutConstants {
    /** A view tag key (an id outside the app's resources) for the composite key and the locals a node holds. */
    const val KEY_TAG = 0x7f7f0001
    const val LOCALS_TAG = 0x7f7f0002

    @JvmField val ALIGN_START = AlignHorizontal(Gravity.START)
    @JvmField val ALIGN_TOP = AlignVertical(Gravity.TOP)
    @JvmField val ALIGN_CENTER_VERTICAL = AlignVertical(Gravity.CENTER_VERTICAL)
    @JvmField val ALIGN_TOP_START = Align2D(Gravity.TOP or Gravity.START)
    @JvmField val ALIGN_TOP_END = Align2D(Gravity.TOP or Gravity.END)
    @JvmField val ALIGN_BOTTOM_END = Align2D(Gravity.BOTTOM or Gravity.END)
    @JvmField val ALIGN_CENTER = Align2D(Gravity.CENTER)

    @JvmField val SET_MEASURE_POLICY = NodeProperty { node, v -> (v as LayoutPolicy).applyTo(node as LinearLayout) }
    @JvmField val SET_LOCAL_MAP = NodeProperty { node, v -> node.setTag(LOCALS_TAG, v) }
    @JvmField val SET_COMPOSITE_KEY = NodeProperty { node, v -> node.setTag(KEY_TAG, v) }
    @JvmField val SET_MODIFIER = NodeProperty { node, v -> (v as UiModifier).applyTo(node) }
}

object KeyWriter {
    /** Sets the node's composite key hash when it differs from the last pass. */
    @JvmStatic
    fun writeKey(hash: Int, composer: UiComposer, property: NodeProperty, target: UiComposer) = UiSupport.set(property, composer, hash)
}

object ModifierSupport {
    /** Resolves composed modifier elements; every element here is plain, so the chain stays as it is. */
    @JvmStatic
    fun materialize(composer: UiComposer, modifier: UiModifier): UiModifier = modifier

    @JvmStatic
    fun attach(modifier: UiModifier, element: UiModifier): UiModifier = modifier.then(element)
}

object Paddings {
    /** Padding (dp) inside the view; defaults bits 0 to 3 leave start, top, end and bottom at 0. */
    @JvmStatic
    fun padding(modifier: UiModifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): UiModifier =
        modifier.then(ViewModifier { v ->
            val px = { side: Float, bit: Int -> if (defaults and bit != 0) 0 else (side * v.resources.displayMetrics.density).toInt() }
            v.setPaddingRelative(px(start, 1), px(top, 2), px(end, 4), px(bottom, 8))
        })

    @JvmStatic
    fun paddingSymmetric(modifier: UiModifier, horizontal: Float, vertical: Float) = padding(modifier, horizontal, vertical, horizontal, vertical, 0)

    /** Padding by axis; defaults bit 0 leaves the horizontal, bit 1 the vertical at 0. */
    @JvmStatic
    fun paddingAxis(modifier: UiModifier, horizontal: Float, vertical: Float, defaults: Int) =
        padding(modifier, horizontal, vertical, horizontal, vertical, (defaults and 1) * 5 or (defaults and 2) * 5)
}
