/*
 * List helpers (listOf, newList, unmodifiableList) and the UI's infoSection composable: app logic and toolkit helpers in one class.
 */
package unnamed

object CollectionUtils {
    @JvmStatic
    fun listOf(vararg items: Any?): List<Any?> = items.asList()

    /** A section: its title and its text under it. */
    @JvmStatic
    fun infoSection(title: String, text: String, composer: UiComposer, changed: Int) =
        UiWidgets.node(composer, BaseModifier, false) {
            UiWidgets.text(composer, title, 20, Palette.TEXT, true)
            UiWidgets.text(composer, text, 16, Palette.TEXT_MUTED)
        }

    @JvmStatic
    fun newList() = SourceList()

    @JvmStatic
    fun unmodifiableList(list: SourceList) = SourceList(java.util.Collections.unmodifiableList(list))
}
