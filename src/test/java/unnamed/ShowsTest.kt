/*
 * Tests ShowRepository against a local ShowsServer, whose base URL replaces the api.tvmaze.com
 * base through a system property set before each test. Each test calls one repository method
 * through run and checks the mapped result, the exception message or the ten-minute body cache.
 * The last test points the property at a local HttpServer that answers 429, 500 or a truncated
 * JSON body.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ShowRepository through kind 13 against the shows server stand-in (and a failing server). */
@RunWith(RobolectricTestRunner::class)
class ShowsTest {
    private val server = ShowsServer()
    private val repo = ShowRepository(ShowsApi(), JsonClient())

    @Before
    fun point() = point(server.base)

    @After
    fun stop() = server.close()

    private fun point(base: String) {
        // System properties are global to the JVM, so this is set before every test to keep a
        // previous test's base from leaking.
        System.setProperty("client.base.api.tvmaze.com", base)
    }

    /**
     * Runs a suspend block with the repository as receiver and blocks until it returns.
     */
    private fun <T> run(block: suspend ShowRepository.() -> T) = runBlocking { repo.block() }

    /**
     * Returns the message of the expected exception, and fails the test if the block does not
     * throw E.
     */
    private inline fun <reified E : Throwable> fails(noinline block: suspend ShowRepository.() -> Any?) =
        assertThrows(E::class.java) { run(block) }.message

    @Test
    fun showById() {
        assertEquals(Show(6, "Harbor Lights"), run { getShowById(6) })
        // An unknown id fails with an ApiException whose message is the status code 404.
        assertEquals("404", fails<ApiException> { getShowById(42) })
    }

    @Test
    fun searchEncodesQueryAndSortsByScore() {
        // The query contains a space, so it must be encoded. The results come back ordered by
        // score, giving ids 2, 3, 1.
        assertEquals(listOf(2, 3, 1), run { searchShows("star trek") }.map { it.id })
    }

    @Test
    fun castDropsBlankCharacters() {
        // A cast entry with a blank character name is left out, while a null person name is kept.
        assertEquals(listOf(Cast("Captain Reyes", "Ada Lane"), Cast("Narrator", null)), run { getShowCast(1) })
    }

    @Test
    fun webScheduleTakesEitherShowDistinctBlankNamesLast() {
        assertEquals(listOf(1, 5, 3, 4), run { getWebSchedule("2026-03-01") }.map { it.id })
    }

    @Test
    fun scheduleByDateCodesEpisodes() {
        val pilot = ScheduleItem(Show(6, "Harbor Lights"), "Pilot", "S03B07")
        // An episode with season 3 and number 7 is coded S03B07. An item without an episode has a
        // null name and a null code.
        assertEquals(listOf(pilot, ScheduleItem(Show(2, "Trek"), null, null)), run { getScheduleByDate("2026-03-01") })
    }

    @Test
    fun bodyReusedForTenMinutes() {
        val show = run { getShowById(6) }
        // With the server closed, the second call can only succeed from the cached body.
        server.close()
        assertEquals(show, run { getShowById(6) })
        // Backdating the cached entry for path /shows/6 by 600,000 ms, exactly ten minutes, makes
        // it stale, so the refetch hits the closed server and fails.
        repo.cache["/shows/6"] = Pair(System.currentTimeMillis() - 600_000, "{}")
        fails<ApiException> { getShowById(6) }
    }

    @Test
    fun statusesAndMalformedJson() {
        // Port 0 lets the system pick a free port, read back below from bad.address.
        val bad = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bad.createContext("/") { ex ->
            val code = mapOf("/shows/1" to 429, "/shows/2" to 500)[ex.requestURI.path] ?: 200
            ex.sendResponseHeaders(code, 0)
            // Every path gets the same unfinished JSON body, so a 200 response can only end in a
            // parse error.
            ex.responseBody.use { it.write("{\"id\":".toByteArray()) }
        }
        bad.start()
        point("http://127.0.0.1:" + bad.address.port)
        try {
            // As asserted, a 429 is reported as just "429" while a 500 is reported as "HTTP 500".
            assertEquals("429", fails<ApiException> { getShowById(1) })
            assertEquals("HTTP 500", fails<ApiException> { getShowById(2) })
            fails<ApiParseException> { getShowById(3) }
        } finally {
            bad.stop(0)
        }
    }
}
