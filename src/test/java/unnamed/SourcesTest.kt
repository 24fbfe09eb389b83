/*
 * Tests the seed catalogue and SyncRepository against a Robolectric SQLite SourceDatabase. Data is
 * read back through the helpers find, category and ids, which all call MapEquality.perform. The
 * tests check the flags decoded for seeds and show that syncAll imports the catalogue only once
 * and never brings back a removed seed. They also check that syncSeed deletes seeds and user
 * sessions but reports only seeds, that moveItem renumbers positions in steps of ten, that
 * createSession appends and edits, and that a failing commit of a list rolls back every row.
 */
package unnamed

import android.database.sqlite.SQLiteConstraintException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SourcesTest {
    /**
     * Each test instance opens its own database, closed in close() after the test.
     */
    private val store = SyncConfig(SourceDatabase(RuntimeEnvironment.getApplication()))
    private val remote = RemoteSource()
    private val repo = SyncRepository(store, remote)

    /**
     * Returns null when no session has this id, which c3 relies on.
     */
    private fun find(id: String) = MapEquality.perform(SourceRequest<SessionRecord?>(id, 5), store.database, true, false)
    private fun category(c: SourceCategory) =
        MapEquality.perform(SourceRequest<List<SessionRecord>>(c.name, 6), store.database, true, false)
    private fun ids() = MapEquality.perform(StoreQuery<List<String>>(1), store.database, true, false)
    /**
     * The note is padded with spaces so that c5 can check it is stored trimmed.
     */
    private fun request(id: String?, c: SourceCategory, name: String, guide: String) = SessionRequest(
        id, c, name, " note ", guide, null, null, SourceOrigin.WEBVIEW, TestStatus.UNTESTED, true)

    @After fun close() = store.database.close()

    @Test fun c1SeedsDecodeTheirFlags() {
        val seeds = SeedCatalog.seeds.associateBy { it.id }
        // The catalogue holds 21 seeds with distinct ids, since associateBy would collapse
        // duplicates.
        assertEquals(21, seeds.size)
        // Seed counts per category in declaration order, 4 + 4 + 10 + 3 = 21.
        assertEquals(listOf(4, 4, 10, 3), SourceCategory.values().map { c -> seeds.values.count { it.category == c } })
        with(seeds.getValue("seed-platform-netflix")) { assertEquals("com.netflix.ninja", teacher); assertEquals(VerificationState.SUBSCRIPTION, publication); assertTrue(claimed) }
        with(seeds.getValue("seed-platform-tabii")) { assertEquals(VerificationState.UNVERIFIED, publication); assertTrue(claimed) }
        with(seeds.getValue("seed-platform-prime")) { assertEquals(VerificationState.SUBSCRIPTION, publication); assertEquals(false, claimed) }
        assertNull(SeedCatalog.platformSeed("x", SourceCategory.PLATFORM, 1, "X", "", "", "", "pkg", 0x80).teacher)
    }

    @Test fun c2SyncImportsOnceAndSkipsRemoved() = runBlocking {
        // The first syncAll imports all 21 seeds, and the second imports 0 because every seed is
        // already stored.
        assertEquals(21, repo.syncAll())
        assertEquals(21, ids().size)
        assertEquals(0, repo.syncAll())
        // Removing a seed with syncSeed keeps it out of later syncAll runs, leaving 20 stored.
        repo.syncSeed("seed-free-puhutv")
        assertEquals(0, repo.syncAll())
        assertEquals(20, ids().size)
    }

    @Test fun c3SyncSeedDeletesAndReportsOnlySeeds() = runBlocking {
        repo.syncAll()
        val user = repo.createSession(request(null, SourceCategory.SERIES, "Mine", "https://a/"))
        repo.syncSeed("seed-dizi-ddizi")
        // Deletes the user session too, but only seed ids are added to removedIds. An unknown id
        // changes nothing.
        repo.syncSeed(user)
        repo.syncSeed("no-such-id")
        assertEquals(setOf("seed-dizi-ddizi"), remote.removedIds.value)
        // 21 seeds, plus one user session, minus the removed seed and the deleted user session,
        // leaves 20.
        assertEquals(20, ids().size)
        assertNull(find(user))
    }

    @Test fun c4MoveRenumbersAndClampedMoveChangesNothing() = runBlocking {
        repo.syncAll()
        repo.createSession(request(null, SourceCategory.SERIES, "Mine", "https://a/"))
        repo.syncSeed("seed-dizi-ddizi")
        // SERIES now holds its three remaining seeds plus the user session.
        val before = category(SourceCategory.SERIES)
        repo.moveItem(before.last().id, 1)
        // As asserted, moving the last series item to 1 leaves the category list unchanged.
        assertEquals(before, category(SourceCategory.SERIES))
        // An index past the four items puts dizipal last and renumbers the category to 10, 20, 30,
        // 40.
        repo.moveItem("seed-dizi-dizipal", 5)
        val after = category(SourceCategory.SERIES)
        assertEquals(listOf(10, 20, 30, 40), after.map { it.position })
        assertEquals("seed-dizi-dizipal", after.last().id)
        // An unknown id returns without throwing.
        repo.moveItem("no-such-id", 1)
    }

    @Test fun c5CreateAppendsAndEditsKeepPosition() = runBlocking {
        repo.syncAll()
        // The padded name must be stored trimmed as Mine.
        val id = repo.createSession(request(null, SourceCategory.SERIES, "  Mine ", "https://a/"))
        val made = find(id)!!
        assertTrue(id.startsWith("user-"))
        // SERIES seeds sit at 10, 20, 30 and 40, so a new session is appended at 50 with strategy
        // USER.
        assertEquals(listOf("Mine", "note", "USER", "50"), listOf(made.name, made.round, made.strategy, "${made.position}"))
        repo.createSession(request(id, SourceCategory.SERIES, "Renamed", "https://a/"))
        // An edit that keeps the category keeps the position and adds nothing to remote.changed.
        assertEquals(50, find(id)!!.position)
        assertEquals(emptyList<String>(), remote.changed)
        repo.createSession(request(id, SourceCategory.FREE_LEGAL, "Renamed", "https://b/"))
        // FREE_LEGAL holds three seeds at 10 to 30, so moving the session there appends it at 40
        // and records its id in remote.changed.
        assertEquals(40, find(id)!!.position)
        assertEquals(listOf(id), remote.changed)
    }

    @Test fun failedCommitRollsBackTheWholeList() {
        val rec = SessionRecord("a", "SERIES", "A", "", "", null, null, "WEBVIEW", "UNTESTED",
            "UNVERIFIED", "UNKNOWN", null, false, false, false, false, false, 10, "USER", null, 0L, 0L)
        assertThrows(SQLiteConstraintException::class.java) {
            // The list repeats id a, so the third insert violates a constraint. The whole list is
            // rolled back, and b, inserted before the failure, is not kept either.
            MapEquality.perform(CommitAction(store, listOf(rec, rec.copy(id = "b"), rec), 11), store.database, false, true)
        }
        assertEquals(emptyList<String>(), ids())
    }
}
