/*
 * Keeps locally stored session records in step with a seed catalog and a remote source, and edits
 * their order and contents. Every method reads store.database and passes it with a request object
 * to MapEquality.perform, which serves both queries and writes. countNewItems imports catalog
 * entries that are neither stored nor in the remote removed-id set, and syncAll refreshes the
 * remote before running it. moveItem and createSession both space positions by 10.
 */
package unnamed

import java.util.UUID
import kotlinx.coroutines.flow.first

class SyncRepository(
    val store: SyncConfig,
    val remoteApi: RemoteSource,
) {
    suspend fun syncSeed(sourceText: String) {
        val dispatcher = store.database

        // A null result returns early, so an unknown id skips both the remote call and the second
        // request.
        val existing = MapEquality.perform(SourceRequest<SessionRecord?>(sourceText, 5), dispatcher, true, false) ?: return

        // Only records whose strategy is the literal SEED are reported to remoteApi; others, such
        // as USER records made by createSession, go straight to the second request.
        if (existing.strategy == "SEED") {
            remoteApi.markRemoved(sourceText)
        }
        MapEquality.perform(SourceRequest<Unit>(sourceText, 3), dispatcher, false, true)
    }

    suspend fun countNewItems(): Int {
        val dispatcher = store.database

        val existingRemote = MapEquality.perform(StoreQuery<List<String>>(1), dispatcher, true, false).toSet()
        // Takes only the first emission of the removedIds flow, suspending until one is available.
        val deletedFiles = remoteApi.removedIds.first()
        val remoteFiles = SeedCatalog.seeds
        // An entry is skipped if its id is already stored or removed; for example, five catalog
        // entries with two stored and one removed leave two new ones, and the method returns 2.
        val newFiles = remoteFiles.filterNot { it.id in existingRemote || it.id in deletedFiles }

        if (newFiles.isNotEmpty()) {
            val now = System.currentTimeMillis()
            // Enum fields are stored by name, and stamp keeps the catalog value unless it is 0L,
            // when it falls back to the batch-wide now.
            val entities = newFiles.map { file ->
                SessionRecord(
                    id = file.id,
                    category = file.category.name,
                    name = file.name,
                    round = file.round,
                    guide = file.guide,
                    player = file.player,
                    teacher = file.teacher,
                    activity = file.activity.name,
                    organizer = file.organizer.name,
                    publication = file.publication.name,
                    tempo = file.tempo.name,
                    commentary = file.commentary,
                    tags = file.tags,
                    ignored = file.ignored,
                    resolved = file.resolved,
                    claimed = file.claimed,
                    endorsed = file.endorsed,
                    position = file.position,
                    strategy = file.strategy.name,
                    revision = file.revision,
                    stamp = if (file.stamp != 0L) file.stamp else now,
                    updated = now,
                )
            }
            MapEquality.perform(CommitAction(store, entities, 11), dispatcher, false, true)
        }
        return newFiles.size
    }

    suspend fun moveItem(id: String, delta: Int) {
        val dispatcher = store.database
        val entity = MapEquality.perform(SourceRequest<SessionRecord?>(id, 5), dispatcher, true, false) ?: return
        val items = MapEquality.perform(SourceRequest<List<SessionRecord>>(entity.category, 6), dispatcher, true, false)
        val oldIndex = items.indexOfFirst { it.id == id }
        // The target index is clamped to the list, so moving the second of four items with delta 5
        // gives newIndex 3.
        val newIndex = (oldIndex + delta).coerceIn(0, items.size - 1)
        // Stops when the id is missing from its category list or the clamped move leaves it in
        // place, such as the last item with a positive delta.
        if (oldIndex < 0 || oldIndex == newIndex) return

        val reordered = items.toMutableList().apply { add(newIndex, removeAt(oldIndex)) }
        val now = System.currentTimeMillis()
        // Every item in the category is renumbered by its new order and all are written, so
        // [a,b,c,d] with b moved to index 3 becomes a=10, c=20, d=30, b=40.
        val updated = reordered.mapIndexed { index, item ->
            item.copy(position = (index + 1) * 10, updated = now)
        }
        MapEquality.perform(ReorderAction(store, updated), dispatcher, false, true)
    }

    suspend fun syncAll(): Int {
        remoteApi.refresh()
        return countNewItems()
    }

    suspend fun createSession(request: SessionRequest): String {
        val dispatcher = store.database
        val now = System.currentTimeMillis()
        // Only a non-null request id triggers a lookup; a null id or a lookup that finds nothing
        // creates a new record.
        val existing = request.id?.let { sourceText ->
            MapEquality.perform(SourceRequest<SessionRecord?>(sourceText, 5), dispatcher, true, false)
        }
        val entity = if (existing != null) {
            // Position is kept when the category is unchanged; a change of category takes that
            // category's query result plus 10.
            val priority = if (existing.category == request.category.name) {
                existing.position
            } else {
                MapEquality.perform(SourceRequest<Int>(request.category.name, 2), dispatcher, true, false) + 10
            }
            existing.copy(
                category = request.category.name,
                name = request.name.trim(),
                round = request.round.trim(),
                guide = request.guide,
                player = request.player,
                teacher = request.teacher,
                activity = request.activity.name,
                organizer = request.organizer.name,
                resolved = request.resolved,
                position = priority,
                updated = now,
            )
        } else {
            // New records get a random id prefixed with user-, the USER strategy and fixed
            // defaults for fields the request does not carry.
            SessionRecord(
                id = "user-${UUID.randomUUID()}",
                category = request.category.name,
                name = request.name.trim(),
                round = request.round.trim(),
                guide = request.guide,
                player = request.player,
                teacher = request.teacher,
                activity = request.activity.name,
                organizer = request.organizer.name,
                publication = "UNVERIFIED",
                tempo = "UNKNOWN",
                commentary = null,
                tags = false,
                ignored = true,
                resolved = request.resolved,
                claimed = false,
                endorsed = false,
                position = MapEquality.perform(SourceRequest<Int>(request.category.name, 2), dispatcher, true, false) + 10,
                strategy = "USER",
                revision = null,
                stamp = now,
                updated = now,
            )
        }
        MapEquality.perform(CommitAction(store, entity, 12), dispatcher, false, true)
        // Runs only after the commit, and only for edits whose guide changed; new records never
        // trigger it.
        if (existing != null && existing.guide != request.guide) {
            remoteApi.notifyChanged(existing.id)
        }
        return entity.id
    }

}
