/*
 * Stand-in for the database library's table observer (DataStoreCoroutine variant 6): the tracker
 * with its per-table observer states, the connection that runs transactions on the app's SQLite
 * database, and the step that adds or drops the change-tracking triggers of each table.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.Continuation

enum class TableChange { NO_OP, ADD, REMOVE }

enum class TransactionMode { IMMEDIATE }

/** Per table: how many observers it has and whether its triggers are in place. */
class TableObserverStates(tableCount: Int) {
    @JvmField val syncLock = ReentrantLock()
    @JvmField val stateLock = ReentrantLock()
    @JvmField @Volatile var syncPending = false
    @JvmField var needsSync = false
    @JvmField val observerCounts = LongArray(tableCount)
    @JvmField val activeFlags = BooleanArray(tableCount)
}

/** Tracks changes to tableNames through temporary triggers that flag rows of a log table. */
class TableTracker(@JvmField val database: SQLiteDatabase, @JvmField vararg val tableNames: String) {
    @JvmField
    val observedTables = TableObserverStates(tableNames.size)

    init {
        database.execSQL(
            "CREATE TEMP TABLE IF NOT EXISTS table_modification_log " +
                "(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)"
        )
    }
}

open class TransactionConnection(@JvmField val database: SQLiteDatabase) {
    fun inTransaction(completion: Continuation<*>): Any? = database.inTransaction()

    /** Runs step in a transaction that takes the write lock at once. */
    open fun withTransaction(mode: TransactionMode, step: BaseContinuation, completion: Continuation<*>): Any? {
        database.beginTransactionNonExclusive()
        try {
            val result = step.invokeSuspend(Unit)
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }
}

/** Adds the triggers of each ADD table and drops those of each REMOVE table. */
class SyncTriggersStep(
    @JvmField val changes: Array<TableChange>,
    @JvmField val tracker: TableTracker,
    @JvmField val connection: TransactionConnection,
    completion: Continuation<*>?,
) : BaseContinuation(2, completion) {
    override fun invokeSuspend(result: Any?): Any? {
        val db = connection.database
        changes.forEachIndexed { id, change ->
            val table = tracker.tableNames[id]
            if (change == TableChange.ADD) {
                db.execSQL("INSERT OR IGNORE INTO table_modification_log VALUES(?, 0)", arrayOf<Any>(id))
            }
            for (op in arrayOf("INSERT", "UPDATE", "DELETE")) {
                val trigger = "`table_modification_trigger_${table}_$op`"
                when (change) {
                    TableChange.ADD -> db.execSQL(
                        "CREATE TEMP TRIGGER IF NOT EXISTS $trigger AFTER $op ON `$table` BEGIN UPDATE " +
                            "table_modification_log SET invalidated = 1 WHERE table_id = $id AND invalidated = 0; END"
                    )
                    TableChange.REMOVE -> db.execSQL("DROP TRIGGER IF EXISTS $trigger")
                    TableChange.NO_OP -> {}
                }
            }
        }
        return Unit
    }
}
