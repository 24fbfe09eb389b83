/*
 * Fetches text from a remote show API by path and turns it into domain objects. Each public method
 * builds a path, gets the body through fetchRaw, and passes it with a DTO serializer to
 * client.decodeFromString. It then maps, filters or sorts the DTOs into Show, Cast or ScheduleItem
 * values. A SerializationException is rethrown as ApiParseException with its message, or with a
 * fixed fallback text when the message is null.
 */
package unnamed

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer

class ShowRepository(
    val api: ShowsApi,
    @JvmField val client: JsonClient
) {

    @JvmField val cache = HashMap<String, Pair<Long, String>>()

    suspend fun getShowById(showId: Int): Show {
        return try {
            client.decodeFromString(ShowDto.serializer(), fetchRaw("/shows/$showId")).toDomain()
        } catch (e: SerializationException) {
            throw ApiParseException(e.message ?: "ayrıştırma hatası")
        }
    }

    suspend fun searchShows(query: String): List<Show> {
        return try {
            // Only the query is encoded: URLEncoder turns "star trek" into "star+trek" before it
            // goes into the path.
            val encoded = URLEncoder.encode(query, "UTF-8")
            val resultSerializer = ListSerializer(SearchResultDto.serializer())
            val response = client.decodeFromString(resultSerializer, fetchRaw("/search/shows?q=$encoded"))
            // Highest score comes first, and equal scores keep the API order because the sort is
            // stable.
            val sortedResponse = response.sortedByDescending { it.score }
            sortedResponse.map { it.show.toDomain() }
        } catch (e: SerializationException) {
            throw ApiParseException(e.message ?: "ayrıştırma hatası")
        }
    }

    suspend fun getShowCast(showId: Int): List<Cast> {
        return try {
            val resultSerializer = ListSerializer(CastMemberDto.serializer())
            val response = client.decodeFromString(resultSerializer, fetchRaw("/shows/$showId/cast"))
            // Rows with a blank character name are dropped after mapping, while a row without a
            // person just gets a null personName.
            response.map { castRow ->
                Cast(
                    characterName = castRow.character.name,
                    personName = castRow.person?.name
                )
            }.filter { !it.characterName.isBlank() }
        } catch (e: SerializationException) {
            throw ApiParseException(e.message ?: "ayrıştırma hatası")
        }
    }

    suspend fun getWebSchedule(date: String): List<Show> {
        return try {
            val resultSerializer = ListSerializer(ScheduleEpisodeDto.serializer())
            val response = client.decodeFromString(resultSerializer, fetchRaw("/schedule/web?date=$date"))
            // A row's show comes from show, or else from embedded.show, and rows with neither are
            // dropped. The first row for each id wins. Shows with a blank name move to the end,
            // while null names count as non-blank and keep their place.
            response
                .mapNotNull { it.show ?: it.embedded?.show }
                .distinctBy { it.id }
                .sortedBy { if (it.name?.let { q -> q.isBlank() } == true) 1 else 0 }
                .map { it.toDomain() }
        } catch (e: SerializationException) {
            throw ApiParseException(e.message ?: "ayrıştırma hatası")
        }
    }

    suspend fun getScheduleByDate(date: String): List<ScheduleItem> {
        return try {
            val resultSerializer = ListSerializer(ScheduleEpisodeDto.serializer())
            // The country is fixed, and date goes into the path unencoded.
            val response = client.decodeFromString(resultSerializer, fetchRaw("/schedule?country=TR&date=$date"))
            response.mapNotNull { row ->
                val show = row.show ?: row.embedded?.show ?: return@mapNotNull null
                // An episode code needs both season and number: season 3, number 7 gives "S03B07".
                // A blank episode name becomes null.
                ScheduleItem(
                    show = show.toDomain(),
                    episodeName = row.name?.takeIf { it.isNotBlank() },
                    episodeCode = if (row.season != null && row.number != null)
                        "S%02dB%02d".format(row.season, row.number)
                    else null
                )
            }
        } catch (e: SerializationException) {
            throw ApiParseException(e.message ?: "ayrıştırma hatası")
        }
    }

    /**
     * Every endpoint goes through here, and the path is handed to kind 13 as given, so callers
     * handle any encoding.
     */
    suspend fun fetchRaw(path: String): String {
        return withContext(Dispatchers.IO) {
            SuspendTaskLambda(this@ShowRepository, path, null, 13).resume(Unit) as String
        }
    }
}
