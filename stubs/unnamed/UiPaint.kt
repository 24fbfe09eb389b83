/*
 * Stands in for the UI toolkit's drawing pieces: colours as longs (ColorMath, Palette, Accents,
 * ColorGradientEntry), gradient brushes, shapes, backgrounds and clips applied to a view as a
 * GradientDrawable and an outline, images (ImageSource, Images, ContentFit, TintFilter) rendered as
 * an ImageView, and texts (Texts, FontWeightSpec) rendered as a TextView.
 */
package unnamed

import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

object ColorMath {
    /** The colour long of an ARGB value (sRGB: the ARGB in the high 32 bits). */
    @JvmStatic
    fun fromArgb(argb: Long): Long = argb shl 32
}

object Palette {
    @JvmField val TEXT = ColorMath.fromArgb(0xFFE8EAEDL)
    @JvmField val TEXT_MUTED = ColorMath.fromArgb(0xFF9AA0A6L)
    @JvmField val PRIMARY = ColorMath.fromArgb(0xFF8AB4F8L)
    @JvmField val SURFACE = ColorMath.fromArgb(0xFF16213EL)
}

object Accents {
    @JvmField val MAIN = ColorMath.fromArgb(0xFFF9AB00L)
}

/** One colour of a gradient. */
class ColorGradientEntry(@JvmField val color: Long) {
    companion object {
        @JvmField val TRANSPARENT = 0L
        @JvmField val DARK = ColorMath.fromArgb(0xFF000000L)

        /** The colour with its alpha replaced. */
        @JvmStatic
        fun withAlpha(color: Long, alpha: Float): Long =
            ColorMath.fromArgb(((Math.round(alpha * 255).toLong() shl 24) or (ColorLongs.toArgb(color).toLong() and 0xffffffL)))
    }
}

/** How a brush fills a GradientDrawable. */
abstract class Brush(@JvmField val colors: List<*>) {
    abstract fun paint(fill: GradientDrawable, view: View)

    fun argbs() = colors.map { ColorLongs.toArgb((it as ColorGradientEntry).color) }.toIntArray()
}

/** A linear gradient from start to end (packed offsets); an end of x only runs left to right, of y only top to bottom. */
class LinearBrush(@JvmField val start: Long, @JvmField val end: Long, colors: List<*>) : Brush(colors) {
    override fun paint(fill: GradientDrawable, view: View) {
        val x = Float.fromBits((end ushr 32).toInt())
        val y = Float.fromBits(end.toInt())
        fill.gradientType = GradientDrawable.LINEAR_GRADIENT
        fill.orientation = when {
            y == 0f -> GradientDrawable.Orientation.LEFT_RIGHT
            x == 0f -> GradientDrawable.Orientation.TOP_BOTTOM
            else -> GradientDrawable.Orientation.TL_BR
        }
        fill.colors = argbs()
    }
}

/** A radial gradient from the centre out to the view's half size. */
class RadialBrush(colors: List<*>) : Brush(colors) {
    override fun paint(fill: GradientDrawable, view: View) {
        fill.gradientType = GradientDrawable.RADIAL_GRADIENT
        fill.gradientRadius = maxOf(view.layoutParams?.width ?: 0, 1) / 2f
        fill.colors = argbs()
    }
}

/** A rounded rectangle of the corner radius (dp); a pill's radius exceeds any half height. */
class ClipShape(@JvmField val radius: Float)

object Shapes {
    @JvmStatic
    fun roundedCorners(radius: Float) = ClipShape(radius)

    @JvmStatic
    fun pill() = ClipShape(10000f)
}

object Backgrounds {
    /** Paints the view's background (keeping a border already drawn there) in the shape. */
    private fun fill(modifier: UiModifier, shape: ClipShape?, paint: (GradientDrawable, View) -> Unit) = modifier.then(ViewModifier { v ->
        val fill = v.background as? GradientDrawable ?: GradientDrawable().also { v.background = it }
        fill.cornerRadius = (shape?.radius ?: 0f) * v.resources.displayMetrics.density
        paint(fill, v)
    })

    @JvmStatic
    fun brush(modifier: UiModifier, brush: Brush, shape: ClipShape?, defaults: Int) = fill(modifier, shape, brush::paint)

    @JvmStatic
    fun solid(modifier: UiModifier, color: Long, shape: ClipShape?) = fill(modifier, shape) { g, _ -> g.setColor(ColorLongs.toArgb(color)) }
}

object Clips {
    /** Clips the view's drawing to the shape's outline. */
    @JvmStatic
    fun clip(modifier: UiModifier, shape: ClipShape): UiModifier = modifier.then(ViewModifier { v ->
        val radius = shape.radius * v.resources.displayMetrics.density
        v.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, minOf(radius, minOf(view.width, view.height) / 2f))
        }
        v.clipToOutline = true
    })
}

/** A colour filter: the colour drawn with the blend mode (by ordinal; 5 keeps it where the image is). */
class TintFilter(@JvmField val color: Long, @JvmField val blendMode: Int) {
    fun toColorFilter() = PorterDuffColorFilter(ColorLongs.toArgb(color), if (blendMode == 5) PorterDuff.Mode.SRC_IN else PorterDuff.Mode.SRC_OVER)
}

/** What an image draws. */
class ImageSource(@JvmField val drawable: Drawable)

enum class ContentFit(@JvmField val scaleType: ImageView.ScaleType) { FIT(ImageView.ScaleType.FIT_CENTER) }

object Images {
    /** An ImageView of the painter; defaults bit 3 to 6 leave alignment, scale, alpha and filter at theirs. */
    @JvmStatic
    fun image(
        painter: ImageSource, contentDescription: String?, modifier: UiModifier?, alignment: Align2D?, contentScale: ContentFit?,
        alpha: Float, colorFilter: TintFilter?, composer: UiComposer, changed: Int, defaults: Int,
    ) {
        val view = composer.emit(ImageView::class.java) { ImageView(it) }
        view.setImageDrawable(painter.drawable)
        view.contentDescription = contentDescription
        view.scaleType = (contentScale ?: ContentFit.FIT).scaleType
        view.alpha = if (defaults and 32 != 0) 1f else alpha
        view.colorFilter = colorFilter?.toColorFilter()
        (modifier ?: BaseModifier).applyTo(view)
    }
}

enum class FontWeightSpec(@JvmField val weight: Int) { NORMAL(400), MEDIUM(500), BOLD(700) }

object Texts {
    /**
     * A TextView of the text, colour (long), size (packed sp) and weight (null: normal) with the
     * modifier applied; the other style arguments are left at the toolkit's defaults.
     */
    @JvmStatic
    fun text(
        text: String, modifier: UiModifier?, color: Long, fontSize: Long, fontWeight: FontWeightSpec?, letterSpacing: Long,
        decoration: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
        onTextLayout: Any?, style: Any?, composer: UiComposer, changed: Int, changed1: Int, defaults: Int,
    ): TextView = composer.emit(TextView::class.java) { TextView(it) }.apply {
        this.text = text
        setTextColor(ColorLongs.toArgb(color))
        textSize = UiKit.spValue(fontSize)
        typeface = Typeface.create(Typeface.DEFAULT, (fontWeight ?: FontWeightSpec.NORMAL).weight, false)
        (modifier ?: BaseModifier).applyTo(this)
    }
}
