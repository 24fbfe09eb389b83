/*
 * Stands in for the UI toolkit's small pieces: Kotlin's function types as the code names them
 * (Action, ClickHandler, UnaryCallback), the slot marker, composition locals
 * (Locals, LocalValues, DisplayDensity), modifiers (UiModifier, BaseModifier, ModifierUtils)
 * applied to the view an emitter renders, padding values, a cancellation handler's context and
 * cancellable work, and UiKit (sp, border, the subcomposed image's defaultContent).
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.function.Consumer

/** A function without arguments: a click or other action. */
interface Action : () -> Any?

/** A click callback. */
interface ClickHandler : Action

/** A one-argument function. */
interface UnaryCallback : (Any?) -> Any?

class SlotMarker(private val name: String) {
    override fun toString() = name
}

object SlotMarkers {
    /** What an empty slot holds. */
    @JvmField val EMPTY = SlotMarker("Empty")
}

/** A composition local's key. */
class LocalKey(private val name: String) {
    override fun toString() = name
}

object Locals {
    @JvmField val DENSITY = LocalKey("Density")
}

/** The composition locals in scope: LocalValueMap under the toolkit's name. */
class LocalValues(values: Map<Any, Any?>) : LocalValueMap(values)

/** Pixels a density-independent pixel takes, and the font scale. */
data class DisplayDensity(@JvmField val density: Float, @JvmField val fontScale: Float)

/** Paddings around content, in dp. */
data class ContentPadding(@JvmField val start: Float, @JvmField val top: Float, @JvmField val end: Float, @JvmField val bottom: Float)

/** The coroutine context a cancellation handler is given. */
interface ExecutionContext

/** Work that can be cancelled. */
fun interface PendingWork {
    fun cancel()
}

/** A chain of modifier elements; an emitter applies it to the view it renders. */
abstract class UiModifier {
    open fun applyTo(view: View) {}

    fun then(next: UiModifier): UiModifier = when {
        this === BaseModifier -> next
        next === BaseModifier -> this
        else -> Chain(this, next)
    }

    private class Chain(val outer: UiModifier, val inner: UiModifier) : UiModifier() {
        override fun applyTo(view: View) {
            outer.applyTo(view)
            inner.applyTo(view)
        }
    }
}

/** The empty modifier. */
object BaseModifier : UiModifier()

/** A modifier element that changes the view directly. */
class ViewModifier(private val change: Consumer<View>) : UiModifier() {
    override fun applyTo(view: View) = change.accept(view)
}

object ModifierUtils {
    /** Draws the view in its own layer. */
    @JvmStatic
    fun layer(modifier: UiModifier): UiModifier = modifier.then(ViewModifier { it.setLayerType(View.LAYER_TYPE_HARDWARE, null) })

    @JvmStatic
    fun clickable(modifier: UiModifier, onClick: Action): UiModifier = modifier.then(ViewModifier { it.setOnClickListener { onClick() } })

    /** Sets the view's width or height (in dp; null keeps it). */
    @JvmStatic
    fun size(view: View, width: Float?, height: Float?) {
        val d = view.resources.displayMetrics.density
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        width?.let { lp.width = (it * d).toInt() }
        height?.let { lp.height = (it * d).toInt() }
        view.layoutParams = lp
    }
}

object UiKit {
    private const val SP = 0x1_0000_0000L

    /** A text size in sp, packed as the toolkit packs text units (unit type above the float bits). */
    @JvmStatic
    fun sp(value: Int): Long = SP or (java.lang.Float.floatToRawIntBits(value.toFloat()).toLong() and 0xffffffffL)

    /** The float of a packed text unit. */
    @JvmStatic
    fun spValue(packed: Long): Float = java.lang.Float.intBitsToFloat(packed.toInt())

    /** A border of the width (dp) around the shape, in color, or focusedColor while the view has focus. */
    @JvmStatic
    fun border(modifier: UiModifier, width: Float, shape: ClipShape, color: Long, focusedColor: Long, defaults: Int): UiModifier =
        modifier.then(ViewModifier { v ->
            val d = v.resources.displayMetrics.density
            val fill = v.background as? GradientDrawable ?: GradientDrawable().also { v.background = it }
            fill.cornerRadius = shape.radius * d
            val colors = intArrayOf(ColorLongs.toArgb(focusedColor), ColorLongs.toArgb(color))
            fill.setStroke((width * d).toInt(), ColorStateList(arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()), colors))
        })

    /**
     * A subcomposed image's default content: an ImageView of the painter, else of the image its
     * load status holds (none while idle or loading), clipped to the corner radius (dp) when asked.
     */
    @JvmStatic
    fun defaultContent(
        scope: AnimatedItem, modifier: UiModifier?, painter: ImageSource?, contentDescription: String?, contentScale: ContentFit?,
        cornerRadius: Float, clip: Boolean, composer: UiComposer, changed: Int,
    ) {
        val view = composer.emit(ImageView::class.java) { ImageView(it) }
        view.setImageDrawable((painter ?: scope.owner.status.current.value.image)?.drawable)
        view.contentDescription = contentDescription
        view.scaleType = (contentScale ?: ContentFit.FIT).scaleType
        (if (clip) Clips.clip(modifier ?: BaseModifier, ClipShape(cornerRadius)) else modifier ?: BaseModifier).applyTo(view)
    }
}

object ColorLongs {
    /** The ARGB int of a colour long in sRGB (the colour sits in the high 32 bits). */
    @JvmStatic
    fun toArgb(color: Long): Int = (color ushr 32).toInt()
}
