/*
 * The app's settings row (settingsItem), the two building blocks its screens render with through
 * the composer (a layout node and a text) and the drawable resource painter (painterResource): app
 * composables and toolkit helpers in one class.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

object UiWidgets {
    const val SURFACE = 0xFF202124.toInt()

    /** The drawable resource of that id, from the composer's Context. */
    @JvmStatic
    fun painterResource(id: Int, composer: UiComposer) = ImageSource(composer.context.getDrawable(id)!!)

    /**
     * A row showing its title (bold when emphasized, with a subtitle and a trailing chevron when
     * asked) that runs onClick when clicked, unless disabled; the row holds its action as its tag.
     */
    @JvmStatic
    fun settingsItem(
        title: String, onClick: Action, subtitle: String?, emphasized: Boolean, selected: Boolean,
        disabled: Boolean, chevron: Boolean, modifier: UiModifier?, composer: UiComposer, changed: Int, defaults: Int,
    ) = node(composer, modifier ?: BaseModifier, true) { row ->
        row.tag = onClick
        row.isSelected = selected
        row.alpha = if (disabled) 0.5f else 1f
        row.setOnClickListener(if (disabled) null else View.OnClickListener { onClick() })
        text(composer, title, 18, Palette.TEXT, emphasized)
        composer.startReplaceGroup(1)
        if (subtitle != null) text(composer, subtitle, 14, Palette.TEXT_MUTED)
        if (chevron) text(composer, "\u203a", 18, Palette.TEXT_MUTED)
        composer.endGroup(false)
    }

    /** A layout node (a row when horizontal, else a column) with the modifier applied, holding what content emits. */
    inline fun node(composer: UiComposer, modifier: UiModifier, horizontal: Boolean, content: (LinearLayout) -> Unit) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(NodeFactories.DEFAULT) else composer.useNode()
        val layout = composer.currentNode as LinearLayout
        layout.orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        modifier.applyTo(layout)
        content(layout)
        composer.endGroup(true)
    }

    /** A text of the size (sp) and colour (long). */
    fun text(composer: UiComposer, text: String, size: Int, color: Long, bold: Boolean = false): TextView = Texts.text(
        text, null, color, UiKit.sp(size), if (bold) FontWeightSpec.BOLD else null, 0L, null, 0L, 0, true, 0, 0, null, null, composer, 0, 0, 0,
    )
}
