/*
 * The store's request runner (perform), string equality (matches), the UI's infoCard and the modifiers
 * height, width, size, fillMaxWidth and alpha: app logic and toolkit helpers in one class.
 */
package unnamed

object MapEquality {
    @JvmStatic
    fun matches(a: String?, b: String?): Boolean = a == b

    /** A card (background colour long, 0 for the default) with a title and a text under it. */
    @JvmStatic
    fun infoCard(title: String, text: String, modifier: UiModifier, color: Long, composer: UiComposer, changed: Int, defaults: Int) =
        UiWidgets.node(composer, modifier, false) {
            it.setBackgroundColor(if (color == 0L) UiWidgets.SURFACE else ColorLongs.toArgb(color))
            UiWidgets.text(composer, title, 18, Palette.TEXT, true)
            UiWidgets.text(composer, text, 14, Palette.TEXT_MUTED)
        }

    @JvmStatic
    fun width(modifier: UiModifier, width: Float): UiModifier = modifier.then(ViewModifier { ModifierUtils.size(it, width, null) })

    @JvmStatic
    fun size(modifier: UiModifier, size: Float): UiModifier = modifier.then(ViewModifier { ModifierUtils.size(it, size, size) })

    @JvmStatic
    fun fillMaxWidth(modifier: UiModifier, fraction: Float): UiModifier = modifier.then(ViewModifier {
        it.layoutParams = (it.layoutParams ?: android.view.ViewGroup.LayoutParams(-1, -2)).apply { width = android.view.ViewGroup.LayoutParams.MATCH_PARENT }
    })

    @JvmStatic
    fun alpha(modifier: UiModifier, alpha: Float): UiModifier = modifier.then(ViewModifier { it.alpha = alpha })

    /** Sets the height (dp). */
    @JvmStatic
    fun height(modifier: UiModifier, height: Float): UiModifier = modifier.then(ViewModifier { ModifierUtils.size(it, null, height) })

    /** Runs a store request on the database (read-only or writable), in a transaction when asked. */
    @JvmStatic
    fun <T> perform(request: StoreRequest<T>, database: SourceDatabase, readOnly: Boolean, inTransaction: Boolean): T {
        val db = if (readOnly) database.readableDatabase else database.writableDatabase
        if (!inTransaction) return request.run(db)
        db.beginTransaction()
        try {
            return request.run(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }
}
