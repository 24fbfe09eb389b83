/*
 * The launcher: builds the app's store (its SQLite database held by SyncConfig, closed on destroy),
 * the remote side (its removed ids kept in the app's preferences) and SyncRepository, syncs the
 * catalogue off the main thread, then shows the dashboard of the stored sources
 * (ComposeLambdaHandler kind 13) through the composer as Android views.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

class MainActivity : Activity() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** This start's sync: the number of catalogue sources it imported. */
    lateinit var sync: Deferred<Int>
    private lateinit var database: SourceDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = ScrollView(this).also { setContentView(it) }
        database = SourceDatabase(this)
        val store = SyncConfig(database)
        val repository = SyncRepository(store, RemoteSource(this))
        sync = scope.async {
            repository.syncAll().also {
                val dashboard = ComposeLambdaHandler(DashboardModel.load(store), 13.toByte())
                runOnUiThread { UiComposer(this@MainActivity, root).compose { dashboard.invoke(ContentPadding(0f, 0f, 0f, 0f), it, 0) } }
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        database.close()
        super.onDestroy()
    }
}
