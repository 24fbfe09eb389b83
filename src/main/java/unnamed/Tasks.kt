/*
 * The app's inputs to the background tasks of SuspendTaskLambda kinds 0 to 12: the profile whose
 * device id kind 0 sets, the channel list and source (kinds 2, 6), a result priority (7), the job
 * slot of a job swap (5), the shows screen's holder and its fetch (8, 12), a blocking loader (9),
 * the files folder (10) and a flagged callback (11).
 */
package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

/** The profile; kind 0 sets id when it generates a device id. */
class ProfileState {
    @JvmField var id: String? = null
}

/** A channel: its id and its name. */
data class SourceItem(val id: String, val name: String)

/** The channels in their order; kind 2 stores the order. */
class ChannelList(@JvmField val items: List<SourceItem>)

/** Gives a channel's entry in the stored order: its id. */
class ChannelNameMapper(list: ChannelList, kind: Byte) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as SourceItem).id
}

interface ChannelSource

/** The channels and the one selected. */
class ChannelSourceImpl(@JvmField val items: List<SourceItem>, @JvmField var index: Int) : ChannelSource {
    fun current(): SourceItem? = items.getOrNull(index)
}

fun interface Matcher {
    fun apply(item: SourceItem?): Boolean
}

interface OperationResult

class Priority(@JvmField val level: Int) : OperationResult

/** A slot for the one running job; each new job runs work after it cancels the stale one. */
class JobHolder(@JvmField val work: suspend CoroutineScope.() -> Unit) {
    @JvmField val jobRef = AtomicReference<Cancellable?>(null)
}

/** The body kind 5 launches: cancels the stale job, then runs the holder's work. */
class LaunchBody(
    @JvmField val stale: Cancellable?,
    @JvmField val holder: JobHolder,
    completion: Continuation<*>?,
    kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        stale?.cancel()
        holder.work(scope)
    }
}

/** The shows screen's state: whether its flow is enabled, and the shows found. */
class ShowsUiState {
    @JvmField val enabledFlow = MutableState(true)
    @JvmField val shows = MutableState(emptyList<Show>())
}

class ShowsHolder(@JvmField val repository: ShowRepository, @JvmField val scope: CoroutineScope) {
    @JvmField val uiState = ShowsUiState()
}

/** Reads the entry's current value: the search text. */
class Mapper(@JvmField val entry: State, kind: Byte) : () -> Any? {
    override fun invoke(): Any? = entry.value
}

/** The fetch kind 12 launches: searches the shows for the mapper's text and publishes them. */
class Fetcher(
    @JvmField val mapper: Mapper,
    @JvmField val holder: ShowsHolder,
    completion: Continuation<*>?,
    kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.uiState.shows.value = holder.repository.searchShows(mapper().toString())
    }
}

/** A blocking load (kind 9 runs it so that cancelling the parent interrupts it). */
fun interface Loader {
    @Throws(Exception::class)
    fun load(): Any?
}

/** Where kind 10 finds the app's files folder. */
class FileSource(@JvmField val context: Context)

class Flag(@JvmField var enabled: Boolean)

fun interface Callback {
    fun call()
}
