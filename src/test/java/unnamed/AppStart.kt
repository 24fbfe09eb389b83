/*
 * Starts MainActivity under Robolectric, waits for its sync, and collects the text of every
 * TextView on screen. One test starts the app three times against the same app database, so each
 * start sees what the previous ones left. The first start imports every seed and shows the
 * category headings and seed names. The second start imports nothing. Two seeds removed with
 * syncSeed between starts are neither imported nor shown by the third start.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStart {
    /** Starts the app, waits for its sync and returns what it imported and the texts on screen. */
    private fun start(): Pair<Int, List<String>> {
        val app = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        // The sync result is awaited before the main looper is idled, so UI work posted after the
        // import has run by the time the texts are read.
        val imported = runBlocking { app.get().sync.await() }
        shadowOf(Looper.getMainLooper()).idle()
        val texts = ArrayList<String>()
        // Depth-first walk: each TextView's text is added, then each child of a ViewGroup is
        // visited in index order.
        fun walk(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(app.get().findViewById<View>(android.R.id.content)!!)
        // The activity is taken down in reverse lifecycle order so the next start() begins from a
        // fresh activity over the same stored data.
        app.pause().stop().destroy()
        return imported to texts
    }

    @Test fun startShowsTheCatalogueAndASecondImportsNothing() {
        val (imported, texts) = start()
        println(texts.joinToString("\n"))
        assertEquals(SeedCatalog.seeds.size, imported)
        assertTrue(texts.containsAll(listOf("Web film", "Series", "Platform", "Free legal") + SeedCatalog.seeds.map { it.name }))
        // The second start finds every seed already stored, so its sync reports 0 imported.
        assertEquals(0, start().first)
        // Seeds removed between starts, each through its own remote, are not imported by the next start.
        val ctx = RuntimeEnvironment.getApplication()
        val database = SourceDatabase(ctx)
        // syncSeed on an existing seed id deletes that seed, so these two seeds are gone before
        // the next start.
        for (id in listOf("seed-platform-mubi", "seed-free-puhutv")) {
            runBlocking { SyncRepository(SyncConfig(database), RemoteSource(ctx)).syncSeed(id) }
        }
        database.close()
        val (again, shown) = start()
        assertEquals(0, again)
        // Neither removed seed's name may appear on screen after the third start.
        assertFalse("puhutv" in shown || "MUBI" in shown)
    }
}
