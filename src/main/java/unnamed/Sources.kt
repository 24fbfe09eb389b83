/*
 * The sources' model and store: the catalogue record (ItemRecord) and its enums, the stored record
 * (SessionRecord) and an edit request (SessionRequest), the app's SQLite database (SourceDatabase,
 * one table, schema below) held by SyncConfig, and the requests MapEquality.perform runs on it,
 * each typed by its result.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

enum class SourceCategory { WEB_FILM, SERIES, PLATFORM, FREE_LEGAL }
enum class SourceOrigin { WEBVIEW, OFFICIAL_APP }
enum class TestStatus { UNTESTED }
enum class VerificationState { UNVERIFIED, SUBSCRIPTION, MIXED }
enum class AdPolicy { UNKNOWN, WITH_ADS }
enum class SeedKind { SEED, USER }

/** A catalogue entry, as SeedCatalog builds it. */
data class ItemRecord(
    val id: String, val category: SourceCategory, val name: String, val round: String,
    val guide: String, val player: String?, val teacher: String?, val activity: SourceOrigin,
    val organizer: TestStatus, val publication: VerificationState, val tempo: AdPolicy,
    val commentary: String?, val tags: Boolean, val ignored: Boolean, val resolved: Boolean,
    val claimed: Boolean, val endorsed: Boolean, val position: Int, val strategy: SeedKind,
    val revision: String?, val stamp: Long,
)

/** The catalogue's list: CollectionUtils.newList gives a growing one, unmodifiableList a read-only view. */
class SourceList(items: MutableList<ItemRecord> = ArrayList()) : MutableList<ItemRecord> by items

/** A stored source: one row of the table, enums by name. */
data class SessionRecord(
    val id: String, val category: String, val name: String, val round: String, val guide: String,
    val player: String?, val teacher: String?, val activity: String, val organizer: String,
    val publication: String, val tempo: String, val commentary: String?, val tags: Boolean,
    val ignored: Boolean, val resolved: Boolean, val claimed: Boolean, val endorsed: Boolean,
    val position: Int, val strategy: String, val revision: String?, val stamp: Long, val updated: Long,
) {
    fun row(): Array<Any?> = arrayOf(id, category, name, round, guide, player, teacher, activity,
        organizer, publication, tempo, commentary, tags, ignored, resolved, claimed, endorsed,
        position, strategy, revision, stamp, updated)
}

/** A new source (null id) or an edit of a stored one. */
class SessionRequest(
    val id: String?, val category: SourceCategory, val name: String, val round: String,
    val guide: String, val player: String?, val teacher: String?, val activity: SourceOrigin,
    val organizer: TestStatus, val resolved: Boolean,
)

/** The app's database: one table of sources. */
class SourceDatabase(context: Context, name: String? = "sources.db") : SQLiteOpenHelper(context, name, null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL(
        "CREATE TABLE sources (id TEXT PRIMARY KEY NOT NULL, category TEXT NOT NULL, name TEXT NOT NULL, " +
            "round TEXT NOT NULL, guide TEXT NOT NULL, player TEXT, teacher TEXT, activity TEXT NOT NULL, " +
            "organizer TEXT NOT NULL, publication TEXT NOT NULL, tempo TEXT NOT NULL, commentary TEXT, " +
            "tags INTEGER NOT NULL, ignored INTEGER NOT NULL, resolved INTEGER NOT NULL, claimed INTEGER NOT NULL, " +
            "endorsed INTEGER NOT NULL, position INTEGER NOT NULL, strategy TEXT NOT NULL, revision TEXT, " +
            "stamp INTEGER NOT NULL, updated INTEGER NOT NULL)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}

/** The store SyncRepository works on. */
class SyncConfig(@JvmField val database: SourceDatabase)

/** A request on the store whose result is T. */
fun interface StoreRequest<T> {
    fun run(db: SQLiteDatabase): T
}

private fun Cursor.record() = SessionRecord(getString(0), getString(1), getString(2), getString(3),
    getString(4), getString(5), getString(6), getString(7), getString(8), getString(9), getString(10),
    getString(11), getInt(12) != 0, getInt(13) != 0, getInt(14) != 0, getInt(15) != 0, getInt(16) != 0,
    getInt(17), getString(18), getString(19), getLong(20), getLong(21))

private fun <R> SQLiteDatabase.rows(sql: String, vararg args: String, read: Cursor.() -> R): List<R> =
    rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) c.read() else null }.toList() }

/** By key: kind 5 finds a record, 3 deletes it, 6 lists a category by position, 2 its highest position (0 when empty). */
@Suppress("UNCHECKED_CAST")
class SourceRequest<T>(val key: String, val kind: Int) : StoreRequest<T> {
    override fun run(db: SQLiteDatabase): T = when (kind) {
        5 -> db.rows("SELECT * FROM sources WHERE id = ?", key) { record() }.firstOrNull()
        3 -> { db.delete("sources", "id = ?", arrayOf(key)); Unit }
        6 -> db.rows("SELECT * FROM sources WHERE category = ? ORDER BY position", key) { record() }
        2 -> db.rows("SELECT COALESCE(MAX(position), 0) FROM sources WHERE category = ?", key) { getInt(0) }[0]
        else -> throw IllegalArgumentException("kind $kind")
    } as T
}

/** Kind 1: every stored id. */
class StoreQuery<T>(val kind: Int) : StoreRequest<T> {
    @Suppress("UNCHECKED_CAST")
    override fun run(db: SQLiteDatabase) = db.rows("SELECT id FROM sources") { getString(0) } as T
}

/** Kind 11 inserts a list of records, 12 inserts or replaces one. */
class CommitAction(store: SyncConfig, val payload: Any, val kind: Int) : StoreRequest<Unit> {
    override fun run(db: SQLiteDatabase) {
        val records = if (kind == 12) listOf(payload as SessionRecord) else payload as List<*>
        val verb = if (kind == 12) "INSERT OR REPLACE" else "INSERT"
        for (r in records) db.execSQL("$verb INTO sources VALUES (${"?,".repeat(21)}?)", (r as SessionRecord).row())
    }
}

/** Writes the records' positions. */
class ReorderAction(store: SyncConfig, val records: List<SessionRecord>) : StoreRequest<Unit> {
    override fun run(db: SQLiteDatabase) = records.forEach {
        db.execSQL("UPDATE sources SET position = ?, updated = ? WHERE id = ?", arrayOf<Any>(it.position, it.updated, it.id))
    }
}
