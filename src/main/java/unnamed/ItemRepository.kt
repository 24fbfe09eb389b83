/*
 * The items the detail and browse screens show, loaded from the shows API: a show's detail (with
 * its cast) and related shows, the day's schedule as listed entries, the web schedule and search.
 * Each load is a suspend function returning a Result in its compiled form (see load).
 */
package unnamed

import java.time.LocalDate
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException

/** A show with its cast. */
data class ItemDetail(val show: Show, val cast: List<Cast>)

/** A listed item with the two parts of its label (episode code and episode name). */
data class ListedEntry(val item: Show, val primaryName: String?, val secondaryName: String?)

/** Orders entries by show name, ignoring case, then by episode code (none last). */
class EntryComparator(kind: Byte) : Comparator<ListedEntry> {
    override fun compare(a: ListedEntry, b: ListedEntry): Int =
        compareBy<ListedEntry, String>(String.CASE_INSENSITIVE_ORDER) { it.item.name.orEmpty() }
            .thenBy(nullsLast()) { it.primaryName }
            .compare(a, b)
}

class ItemRepository(@JvmField val shows: ShowRepository) {
    /** The day whose schedules are listed, as yyyy-MM-dd. */
    @JvmField
    var date: String = LocalDate.now().toString()

    fun loadDetail(itemId: Int, completion: Continuation<*>): Any? =
        load(completion) { ItemDetail(shows.getShowById(itemId), shows.getShowCast(itemId)) }

    /** Shows found under the show's name, the show itself left out. */
    fun loadRelated(itemId: Int, completion: Continuation<*>): Any? = load(completion) {
        shows.searchShows(shows.getShowById(itemId).name.orEmpty()).filter { it.id != itemId }
    }

    fun loadAll(completion: Continuation<*>): Any? = load(completion) {
        shows.getScheduleByDate(date).map { ListedEntry(it.show, it.episodeCode, it.episodeName) }
    }

    fun loadRecent(completion: Continuation<*>): Any? = load(completion) { shows.getWebSchedule(date) }

    fun search(query: String, completion: Continuation<*>): Any? = load(completion) { shows.searchShows(query) }

    /**
     * Runs block as a suspend function returning Result: a result given at once is the value or a
     * FailureBox; one that comes later reaches completion as a ResultBox of that.
     */
    private fun load(completion: Continuation<*>, block: suspend () -> Any?): Any? {
        val result = startSuspend(completion) {
            ResultBox(
                try {
                    block()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    FailureBox(e)
                }
            )
        }
        return if (result is ResultBox) result.value else result
    }
}
