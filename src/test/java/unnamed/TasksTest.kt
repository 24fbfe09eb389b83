/*
 * Tests the SuspendTaskLambda kinds 0 to 12 by calling invoke directly with a null completion and
 * using the returned value. Kinds that take a receiver get one captured value through run, and
 * two-value kinds go through run2. Most receivers are a map-backed PreferenceStore or small
 * holders, so results are read straight from their fields. The tests cover the device id, recent
 * list, channel order and stored lines, a velocity adjustment, replacing a stale job, a matcher, a
 * priority check, destination-based enabling, interruptible loading, reading the live catalog
 * file, a gated callback, and a show fetch.
 */
package unnamed

import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Job as KJob

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    /** Runs a kind that takes a receiver, as its caller does. */
    private fun run(kind: Int, captured: Any?, receiver: Any?) = SuspendTaskLambda(captured, null, kind.toByte()).invoke(receiver, null)

    /** Runs a kind that captures two values. */
    private fun run2(kind: Int, first: Any?, second: Any?) = SuspendTaskLambda(first, second, null, kind.toByte()).invoke(null, null)

    /**
     * The store wraps a mutable map seeded with the given entries, which tests inspect through
     * prefs.map.
     */
    private fun store(vararg entries: Pair<PreferenceKey, Any?>) = PreferenceStore(mutableMapOf(*entries))

    @Test fun p0DeviceIdGeneratedOnceAndKept() {
        // A blank stored id counts as missing, so kind 0 generates one.
        val prefs = store(Utils.idKey to " ")
        val profile = ProfileState()
        run(0, profile, prefs)
        val id = prefs.get(Utils.idKey) as String
        // The generated id is 32 lowercase hex digits.
        assertTrue(id, id.matches(Regex("[0-9a-f]{32}")))
        assertEquals(id, profile.id)
        val other = ProfileState()
        run(0, other, prefs)
        assertEquals(id, prefs.get(Utils.idKey))
        // An existing id is kept, and the profile's id is set only when a new one was generated.
        assertNull(other.id)
    }

    @Test fun p1RecentListPutsCurrentFirstWithoutBlanksOrRepeatsAtMostTwelve() {
        val prefs = store(Utils.recentKey to "a|b||c")
        run(1, "b", prefs)
        // The current entry b moves to the front and the blank entry is dropped, giving b|a|c.
        assertEquals("b|a|c", prefs.get(Utils.recentKey))
        val many = store(Utils.recentKey to (1..14).joinToString("|"))
        run(1, "x", many)
        // Fourteen stored entries plus x are capped at twelve: x followed by 1 to 11.
        assertEquals("x|" + (1..11).joinToString("|"), many.get(Utils.recentKey))
        val empty = store()
        run(1, "x", empty)
        // With no stored list, the result is just the current entry.
        assertEquals("x", empty.get(Utils.recentKey))
    }

    @Test fun p2ChannelOrderStoredAsIds() {
        val prefs = store()
        run(2, ChannelList(listOf(SourceItem("tv2", "Two"), SourceItem("tv1", "One"))), prefs)
        // Channel ids are joined with commas in list order.
        assertEquals("tv2,tv1", prefs.get(Utils.orderKey))
    }

    @Test fun p3LinesJoinedEmptyListRemovesKeyButNotOnceFrozen() {
        val prefs = store()
        run(3, listOf("x", "y"), prefs)
        assertEquals("x\ny", prefs.get(Utils.linesKey))
        prefs.frozen = true
        // A frozen store rejects the removal, so the lines key stays.
        assertThrows(IllegalStateException::class.java) { run(3, emptyList<String>(), prefs) }
        assertTrue(prefs.map.containsKey(Utils.linesKey))
        prefs.frozen = false
        run(3, emptyList<String>(), prefs)
        assertFalse(prefs.map.containsKey(Utils.linesKey))
    }

    /**
     * Puts a in the high 32 bits and b in the low 32. The mask keeps a negative b from
     * sign-extending over a.
     */
    private fun packed(a: Int, b: Int) = a.toLong() shl 32 or (b.toLong() and 0xffffffffL)

    @Test fun p4VelocityHalfTheSizeOnlyWhenWideAndMovingBack() {
        val back = Velocity(packed((-1f).toRawBits(), 0))
        val anchored = State(back)
        // A 100 by 50 size with a velocity moving back gives half the size, 50f by 25f.
        run2(4, State(Size(packed(100, 50))), anchored)
        assertEquals(packed(50f.toRawBits(), 25f.toRawBits()), (anchored.value as Velocity).packedValue)
        // A zero width, or a velocity moving forward, leaves the state holding the very same
        // Velocity instance.
        for (case in listOf(Size(packed(0, 50)) to back, Size(packed(100, 50)) to Velocity(packed(1f.toRawBits(), 0)))) {
            val state = State(case.second)
            run2(4, State(case.first), state)
            assertTrue(state.value === case.second)
        }
    }

    @Test fun p5NewJobCancelsTheStaleOne() = runBlocking<Unit> {
        var runs = 0
        // Each job counts a run and then stays suspended until it is cancelled.
        val holder = JobHolder { runs++; awaitCancellation() }
        val signal = Signal(coroutineContext)
        assertEquals(true, run(5, holder, signal))
        val first = holder.jobRef.get() as Job
        // yield lets the launched job start, so it is counted.
        yield()
        assertEquals(true, run(5, holder, signal))
        val second = holder.jobRef.get() as Job
        yield()
        // Starting the second job cancelled the first, and the second is still running.
        assertTrue(first.job.isCancelled)
        assertTrue(second.job.isActive)
        assertEquals(2, runs)
        // The still-active job is cancelled so that runBlocking can return.
        second.cancel()
    }

    @Test fun p6MatcherJudgesTheCurrentItem() {
        val matcher = Matcher { it?.id == "b" }
        val items = listOf(SourceItem("a", "A"), SourceItem("b", "B"))
        // The matcher judges the item at the source's current index: b at index 1 matches, and a
        // at index 0 does not.
        assertEquals(true, run(6, matcher, ChannelSourceImpl(items, 1)))
        assertEquals(false, run(6, matcher, ChannelSourceImpl(items, 0)))
    }

    @Test fun p7PriorityNoHigherThanCaptured() {
        assertEquals(true, run(7, Priority(3), Priority(3)))
        assertEquals(false, run(7, Priority(3), Priority(4)))
        // A captured priority of 3 accepts only an equal priority, and anything that is not a
        // Priority is rejected.
        assertEquals(false, run(7, Priority(3), object : OperationResult {}))
    }

    @Test fun p8DestinationDisablesTheFlowExceptPlayerAndLiveAdult() {
        val holder = ShowsHolder(ShowRepository(ShowsApi(), JsonClient()), Signal(KJob()))
        // No destination, live-adult and a player route all leave the flow enabled.
        for (dest in listOf(null, "live-adult", "player/42")) run2(8, dest, holder)
        assertEquals(true, holder.uiState.enabledFlow.value)
        run2(8, "settings", holder)
        assertEquals(false, holder.uiState.enabledFlow.value)
    }

    @Test fun p9LoadReturnsAndParentCancellationInterruptsIt() {
        assertEquals("x", run(9, Loader { "x" }, Signal(KJob())))
        // A normal load must not leave the calling thread's interrupt flag set.
        assertFalse(Thread.currentThread().isInterrupted)
        val started = CountDownLatch(1)
        val parent = KJob()
        val thrown = CompletableFuture<Throwable>()
        thread {
            try {
                // The loader sleeps on another thread until cancelling the parent interrupts it.
                run(9, Loader { started.countDown(); Thread.sleep(60_000) }, Signal(parent))
            } catch (e: Throwable) {
                thrown.complete(e)
            }
        }
        assertTrue(started.await(10, TimeUnit.SECONDS))
        parent.cancel()
        val e = thrown.get(10, TimeUnit.SECONDS)
        // The interruption surfaces as a CancellationException caused by InterruptedException. The
        // ten-second waits above only bound the test's run time.
        assertTrue(e is CancellationException)
        assertTrue(e.cause is InterruptedException)
    }

    @Test fun p10ReadsLiveCatalogOrNull() {
        val context = RuntimeEnvironment.getApplication()
        // The file is deleted first so the absent case returns null.
        val file = File(context.filesDir, "live_catalog.json").apply { delete() }
        assertNull(run(10, FileSource(context), Signal(KJob())))
        file.writeText("""{"channels":[]}""")
        // The file's text is returned exactly as written.
        assertEquals("""{"channels":[]}""", run(10, FileSource(context), Signal(KJob())))
    }

    @Test fun p11CallbackOnlyWhileEnabled() {
        var calls = 0
        run2(11, Flag(false), Callback { calls++ })
        run2(11, Flag(true), Callback { calls++ })
        // Only the call whose flag is true runs the callback.
        assertEquals(1, calls)
    }

    @Test fun p12FetchRunsInTheHoldersScope() = ShowsServer().use { server ->
        System.setProperty("client.base.api.tvmaze.com", server.base)
        runBlocking {
            val holder = ShowsHolder(ShowRepository(ShowsApi(), JsonClient()), this)
            // Kind 12 launches the fetch for star in the holder's scope, so runBlocking's children
            // are joined before the shows are read.
            run2(12, holder, State("star"))
            coroutineContext[KJob]!!.children.forEach { it.join() }
            assertEquals(Show(1, "Star Watch"), (holder.uiState.shows.value as List<*>).first())
        }
    }
}
