/*
 * The app's screens rendered through the composer: the dashboard of stored sources (Screens.dashboard
 * with its DashboardModel) and the confirmation dialog (Screens.confirmDialog, whose confirm runs an
 * action such as the UpdateController's), plus the chip shape the brand header uses: app composables
 * and a toolkit constant in one class.
 */
package unnamed

/** The dashboard's data: the stored sources, grouped by category in the order given. */
class DashboardModel(@JvmField val sources: List<SessionRecord>) {
    val sections: Map<String, List<SessionRecord>> get() = sources.groupBy { it.category }

    companion object {
        /** Every stored source, category by category, each by position. */
        @JvmStatic
        fun load(store: SyncConfig) = DashboardModel(SourceCategory.values().flatMap {
            MapEquality.perform(SourceRequest<List<SessionRecord>>(it.name, 6), store.database, true, false)
        })
    }
}

/** What confirming the update dialog does: download and install the offered update. */
fun interface UpdateController {
    fun startUpdate()
}

object Screens {
    @JvmField val CHIP_SHAPE = Shapes.pill()

    /** A column with a heading per category and each of its sources' names under it. */
    @JvmStatic
    fun dashboard(model: DashboardModel, composer: UiComposer, changed: Int) =
        UiWidgets.node(composer, Paddings.paddingSymmetric(BaseModifier, 24f, 16f), false) {
            for ((category, sources) in model.sections) {
                composer.startReplaceGroup(category.hashCode())
                val heading = category.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
                UiWidgets.text(composer, heading, 20, Palette.PRIMARY, true)
                for (source in sources) UiWidgets.text(composer, source.name, 16, Palette.TEXT)
                composer.endGroup(false)
            }
        }

    /** A dialog panel: the title, the message and an OK button that runs onConfirm. */
    @JvmStatic
    fun confirmDialog(title: String, message: String, onConfirm: Action, composer: UiComposer, changed: Int) {
        val panel = Backgrounds.solid(Paddings.paddingSymmetric(BaseModifier, 24f, 20f), Palette.SURFACE, Shapes.roundedCorners(12f))
        UiWidgets.node(composer, panel, false) {
            UiWidgets.text(composer, title, 22, Palette.TEXT, true)
            UiWidgets.text(composer, message, 16, Palette.TEXT_MUTED)
            UiWidgets.text(composer, composer.context.getString(android.R.string.ok), 18, Palette.PRIMARY, true)
                .setOnClickListener { onConfirm() }
        }
    }
}
