/*
 * The shows API's data: the JSON rows ShowRepository decodes (DTOs, unknown keys ignored), the
 * domain values it returns, and the errors it raises.
 */
package unnamed

import java.io.IOException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

data class Show(val id: Int, val name: String?)

data class Cast(val characterName: String, val personName: String?)

data class ScheduleItem(val show: Show, val episodeName: String?, val episodeCode: String?)

/** A failed request: a status ("404", "429", "HTTP 500") or an I/O error's message. */
class ApiException(message: String) : IOException(message)

/** A body that is not the JSON expected. */
class ApiParseException(message: String) : Exception(message)

@Serializable
data class ShowDto(val id: Int, val name: String? = null) {
    fun toDomain() = Show(id, name)
}

@Serializable
data class SearchResultDto(val score: Double = 0.0, val show: ShowDto)

@Serializable
data class NameDto(val name: String? = null)

@Serializable
data class CharacterDto(val name: String = "")

@Serializable
data class CastMemberDto(val person: NameDto? = null, val character: CharacterDto)

@Serializable
data class EmbeddedDto(val show: ShowDto? = null)

/** A schedule row: the show sits under show, or under _embedded (web schedule). */
@Serializable
data class ScheduleEpisodeDto(
    val name: String? = null,
    val season: Int? = null,
    val number: Int? = null,
    val show: ShowDto? = null,
    @SerialName("_embedded") val embedded: EmbeddedDto? = null,
)
