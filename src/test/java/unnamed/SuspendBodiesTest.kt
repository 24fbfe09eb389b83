/*
 * Drives DataStoreCoroutine bodies, view models and other small suspend helpers directly. It often
 * calls invoke with a hand-made Done continuation, then checks whether COROUTINE_SUSPENDED came
 * back and what outcome was delivered later. Show-backed tests run through withShows, which points
 * the client at a ShowsServer, builds an ItemRepository with a fixed date, and closes the server
 * after the block. The remaining tests cover the store flow, hooks, a table trigger tracker, a
 * drop-oldest event channel, text classification with a timeout, and input animation.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuspendBodiesTest {
    /** A completion that keeps the outcome it is given. */
    class Done : Continuation<Any?> {
        /**
         * Stays null until the body completes, so a null outcome means the body is still
         * suspended.
         */
        var outcome: Result<Any?>? = null
        override val context: CoroutineContext get() = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { outcome = result }
    }

    /**
     * server.use closes the server after the block, even when an assertion fails.
     */
    private fun withShows(server: ShowsServer = ShowsServer(), block: (ItemRepository, ShowsServer) -> Unit) = server.use {
        System.setProperty("client.base.api.tvmaze.com", server.base)
        // The fixed date matches the fixture's airdates, so schedule-based loads find its
        // episodes.
        block(ItemRepository(ShowRepository(ShowsApi(), JsonClient())).apply { date = "2026-03-01" }, server)
    }

    @Test fun d1StoreFlowEmitsCurrentThenNewerUntilFinal() = runBlocking<Unit> {
        val store = StoreImpl(this) { "a" }
        val seen = mutableListOf<Any?>()
        // Dispatchers.Unconfined runs the collector at once, so it receives the current value a
        // before the flow is changed below.
        val job = launch(Dispatchers.Unconfined) { DataStoreCoroutine(store, null, 1.toByte()).call(ValueCollector { seen += it }) }
        store.cache.flow.value = DataState("b", 2)
        // FinalState ends the collection without being emitted, which lets job.join return with
        // seen holding only a and b.
        store.cache.flow.value = FinalState
        job.join()
        assertEquals(listOf("a", "b"), seen)
        val failing = StoreImpl(this) { throw IOException("unreadable") }
        // A failing initial read is thrown from call rather than emitted.
        val e = assertThrows(IOException::class.java) { runBlocking { DataStoreCoroutine(failing, null, 1.toByte()).call(ValueCollector {}) } }
        assertEquals("unreadable", e.message)
    }

    @Test fun d2DetailThenRelatedAndFailure() = withShows { repo, _ ->
        runBlocking {
            val model = DetailViewModel(1, repo, this).apply { load().join() }
            val loaded = model.state.value as DetailLoaded
            assertEquals(Show(1, "Star Watch"), loaded.detail.show)
            assertEquals(listOf("Captain Reyes", "Narrator"), loaded.detail.cast.map { it.characterName })
            assertEquals(listOf(Show(3, "Star Trek Origins")), loaded.related)
            // An unknown id leaves the shared DetailFailed state.
            assertSame(DetailFailed, DetailViewModel(42, repo, this).apply { load().join() }.state.value)
        }
    }

    @Test fun d3BrowseByModeAndFailure() = withShows { repo, server ->
        runBlocking {
            fun browse(mode: BrowseMode, query: String = "") =
                BrowseViewModel(repo, this).apply { load(mode, query) }
            val recent = browse(BrowseMode.RECENT); val search = browse(BrowseMode.SEARCH, "star")
            // Both loads run as children of runBlocking's job, so all of them are joined before
            // the states are read.
            coroutineContext[Job]!!.children.forEach { it.join() }
            // RECENT yields the web schedule order 1, 5, 3, 4.
            assertEquals(listOf(1, 5, 3, 4), (recent.state.value as BrowseState).items.map { (it as Show).id })
            assertEquals(listOf(1, 3), (search.state.value as BrowseState).items.map { (it as Show).id })
            server.close()
            // This repository has no date set and its server is closed, so the load ends with
            // isLoading false and hasError true.
            val failed = BrowseViewModel(ItemRepository(ShowRepository(ShowsApi(), JsonClient())), this)
            failed.load(BrowseMode.RECENT, "").join()
            assertEquals(BrowseState(isLoading = false, hasError = true), failed.state.value)
        }
    }

    @Test fun d3AllSortedByNameThenCodeOnePerShow() = withShows(ShowsServer(File.createTempFile("shows", ".json").apply {
        deleteOnExit()
        val e = """"airdate": "2026-03-01", "web": false, "season": 1"""
        // Shows B and a each have episodes on the fixture date. Show 1 has two episodes, numbered
        // 2 and then 1 with a name, and show 2 has one episode without a number or name.
        writeText("""{"shows": [{"id": 1, "name": "B", "country": "TR"}, {"id": 2, "name": "a", "country": "TR"}], "episodes": [
            {"show": 1, $e, "number": 2}, {"show": 2, $e}, {"show": 1, $e, "number": 1, "name": "Pilot"}]}""")
    })) { repo, _ ->
        runBlocking {
            val all = BrowseViewModel(repo, this).apply { load(BrowseMode.ALL, "").join() }
            // Names sort case-insensitively, so a comes before B even though B sorts first by
            // character code. There is one label per show: show 1's label comes from its episode
            // number 1 as S01B01 Pilot, and show 2's is empty.
            assertEquals(BrowseState(false, listOf(Show(2, "a"), Show(1, "B")), mapOf(2 to "", 1 to "S01B01 Pilot")), all.state.value)
        }
    }

    @Test fun d4JoinsThenRunsBlockWithScope() {
        val gate = Job()
        val scope = TaskScope(EmptyCoroutineContext)
        var ranWith: Any? = null
        val done = Done()
        val body = DataStoreCoroutine(AwaitableJob(gate), SuspendFunction2<Any?, Any?, Any?> { s, _ -> ranWith = s; Unit }, null, 4.toByte())
        // The kind-4 body first waits for the gate job, so invoke suspends and the block has not
        // run yet.
        assertSame(COROUTINE_SUSPENDED, body.invoke(scope, done))
        assertNull(ranWith)
        // With an empty context, completing the gate resumes the body right away on this thread,
        // running the block with the scope and completing Done with Unit.
        gate.complete()
        assertSame(scope, ranWith)
        assertEquals(Result.success(Unit), done.outcome)
    }

    @Test fun d5HooksRunAroundBodyAndAfterFailure() {
        val log = mutableListOf<String>()
        val task = HookedTask({ log.add("before") }, { log.add("after") })
        // Kind 5 runs the before hook, then the body, then the after hook.
        DataStoreCoroutine(task, TaskBody { _, _ -> log.add("body") }, null, 5.toByte()).invoke(null, Done())
        assertEquals(listOf("before", "body", "after"), log)
        log.clear()
        // A failing body's exception is thrown out of invoke rather than given to Done, yet the
        // after hook still runs.
        assertThrows(IllegalStateException::class.java) {
            DataStoreCoroutine(task, TaskBody { _, _ -> error("boom") }, null, 5.toByte()).invoke(null, Done())
        }
        assertEquals(listOf("before", "after"), log)
    }

    @Test fun d6TableObserverAddsAndRemovesTriggers() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE items (id INTEGER)")
        val tracker = TableTracker(db, "items")
        var transactions = 0
        val connection = object : TransactionConnection(db) {
            override fun withTransaction(mode: TransactionMode, step: BaseContinuation, completion: kotlin.coroutines.Continuation<*>): Any? =
                super.withTransaction(mode, step, completion).also { transactions++ }
        }
        // Sets the observer count of the first observed table, marks a sync as needed, runs kind
        // 6, and returns how many temp triggers exist.
        fun sync(count: Long): Int {
            tracker.observedTables.observerCounts[0] = count
            tracker.observedTables.needsSync = true
            DataStoreCoroutine(tracker, null, 6.toByte()).invoke(connection, Done())
            return db.rawQuery("SELECT name FROM sqlite_temp_master WHERE type = 'trigger'", null).use { it.count }
        }
        // A nonzero count installs three triggers on items.
        assertEquals(3, sync(2))
        db.execSQL("INSERT INTO items VALUES (1)")
        // An insert into items sets invalidated to 1 in the modification log.
        assertEquals(1L, db.compileStatement("SELECT invalidated FROM table_modification_log").simpleQueryForLong())
        assertEquals(3, sync(1))
        // The count only changed from 2 to 1, so the triggers stay and, as asserted, no second
        // transaction is taken.
        assertEquals(1, transactions)
        db.beginTransaction()
        // While the database is already inside a transaction, a sync to 0 leaves the triggers in
        // place and takes no transaction.
        assertEquals(3, sync(0))
        db.endTransaction()
        // Outside a transaction, a count of 0 removes all triggers in a second transaction.
        assertEquals(0, sync(0))
        assertEquals(2, transactions)
    }

    @Test fun d7CollectCatcherPairsOutcomeWithFlag() = runBlocking<Unit> {
        // Without a failure, the block's result is paired with the flag.
        assertEquals(Pair("ran false", false), CollectCatcher({ c, _ -> "ran $c" }, { "h" })(false))
        val e = IllegalStateException("x")
        // A thrown exception is wrapped in a FailureResult together with the handler's result for
        // the flag.
        assertEquals(Pair(FailureResult(e, "handled true"), true), CollectCatcher({ _, _ -> throw e }, { "handled $it" })(true))
    }

    @Test fun d8DelayedReverseSwapsOnCancel() = runBlocking<Unit> {
        val owner = Owner(Delayer())
        // With false the delayer runs from 0 to 300, and with true the bounds are swapped to 300
        // and 0.
        DelayedReverse(false, owner, 300)(this)
        assertEquals(0L to 300L, owner.delayer.start to owner.delayer.end)
        DelayedReverse(true, owner, 300)(this)
        assertEquals(300L to 0L, owner.delayer.start to owner.delayer.end)
    }

    @Test fun d9ContinuationStateResumesOwnerWithValue() {
        val value = CompletableDeferred<Any?>()
        val done = Done()
        // resume suspends until the deferred completes, then gives Done its value. An exceptional
        // completion reaches Done as a failure.
        assertSame(COROUTINE_SUSPENDED, ContinuationOwner(value).resume("key", done))
        value.complete("v")
        assertEquals(Result.success("v"), done.outcome)
        val failed = CompletableDeferred<Any?>()
        ContinuationOwner(failed).resume(null, done)
        failed.completeExceptionally(IOException("gone"))
        assertEquals("gone", done.outcome!!.exceptionOrNull()!!.message)
    }

    data class Event(val n: Int) : ChannelEvent

    @Test fun d10EventChannelDropsOldest() = runBlocking<Unit> {
        val channel = EventChannel()
        val seen = mutableListOf<Int>()
        val gate = CompletableDeferred<Unit>()
        // Under Unconfined the collector takes event 0 at once and then blocks on the gate, so
        // later events have to be buffered.
        val job = launch(Dispatchers.Unconfined) {
            channel.channel.collect { seen += (it as Event).n; gate.await() }
        }
        // Events 1 to 16 fill the buffer without suspending.
        repeat(17) { channel.tryEmit(Event(it)) }
        // emit on a full buffer returns Unit without suspending and drops the oldest buffered
        // event, 1.
        assertSame(Unit, channel.emit(Event(17)))
        gate.complete(Unit)
        job.cancel()
        // Completing the gate lets the collector drain 2 through 17, so only 1 is missing.
        assertEquals(listOf(0) + (2..17), seen)
    }

    @Test fun d11ClassifiesTextAndAnimatesInput() = runBlocking<Unit> {
        val source = TextClassifierSource()
        val classifier = object : TextClassifier {
            override fun classifyText(r: TextClassification.Request) =
                TextClassification.Builder().setText(r.text.toString()).build()
        }
        // The classification finishes within 5000 ms, so its result is stored.
        InputClassifyJob(source, "call 555", 5000)(classifier)
        assertEquals("call 555", source.result!!.text)
        val slow = object : TextClassifier {
            override fun classifyText(r: TextClassification.Request): TextClassification = Thread.sleep(2000).let { error("late") }
        }
        // The classifier sleeps 2000 ms, past the 50 ms limit, so the earlier result is cleared to
        // null.
        InputClassifyJob(source, "x", 50)(slow)
        assertNull(source.result)
        val input = TextInput(1000f)
        val target = TextSource()
        // The input's offset moves to 200, and the same value is written to the target under the
        // scroll argument.
        InputClassifyJob(input, 200, Argument("scroll"))(target)
        assertEquals(200f, input.offset)
        assertEquals(200f, target.values[Argument("scroll")])
        // A TextClassifier is not an accepted target for this job, so the cast inside fails.
        assertThrows(ClassCastException::class.java) { runBlocking { InputClassifyJob(input, 200, Argument("s"))(classifier) } }
    }
}
