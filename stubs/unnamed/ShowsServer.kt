/*
 * Stand-in for the remote shows API: a loopback HTTP server (JDK HttpServer on 127.0.0.1, a free
 * port) answering the five paths the app asks for from its own small data file (shows.json beside
 * this file): a show, its cast, a search by name (score: the share of the name's words found in the
 * query) and the TV (by country) and web schedules of a date; an unknown show or path gives 404.
 * A test points the client at it with the property client.base.<host> = base.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ShowsServer(file: File = File("stubs/unnamed/shows.json")) : Closeable {
    private val data = Json.parseToJsonElement(file.readText()).jsonObject
    private val shows = data.getValue("shows").jsonArray.map { it.jsonObject }
        .associateBy { it.getValue("id").jsonPrimitive.int }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** http://127.0.0.1:port */
    @JvmField val base: String

    init {
        server.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery.orEmpty().split('&').map { it.split('=', limit = 2) }
                .filter { it.size == 2 }.associate { (k, v) -> k to URLDecoder.decode(v, "UTF-8") }
            val body = answer(ex.requestURI.path, query)?.toString()
            val bytes = (body ?: """{"status":404}""").toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:" + server.address.port
    }

    override fun close() = server.stop(0)

    private fun show(id: Int?): JsonObject? = shows[id]?.let { JsonObject(it - "cast") }

    private fun answer(path: String, q: Map<String, String>): JsonElement? {
        val parts = path.split('/')
        val id = parts.getOrNull(2)?.toIntOrNull()
        return when {
            parts.size == 3 && parts[1] == "shows" -> show(id)
            parts.size == 4 && parts[1] == "shows" && parts[3] == "cast" -> shows[id]?.let(::cast)
            path == "/search/shows" -> search(q["q"].orEmpty())
            // A missing date matches no episode here, and a missing country keeps every country;
            // the real schedule endpoint falls back to the current day and to US instead.
            path == "/schedule" -> schedule(q["date"], false, q["country"])
            path == "/schedule/web" -> schedule(q["date"], true, null)
            else -> null
        }
    }

    private fun cast(show: JsonObject) = JsonArray(show["cast"]?.jsonArray.orEmpty().map { row ->
        val (person, character) = row.jsonArray
        buildJsonObject {
            // Cast rows here carry only the person's and the character's name, with a null person
            // passed through as null; the real service returns full person and character records
            // for each cast entry.
            put("person", if (person is JsonNull) person else buildJsonObject { put("name", person) })
            put("character", buildJsonObject { put("name", character) })
        }
    })

    private fun words(text: String?) = text.orEmpty().lowercase().split(' ').filter { it.isNotBlank() }

    private fun search(query: String) = JsonArray(shows.keys.mapNotNull { id ->
        val name = words(shows.getValue(id)["name"]?.jsonPrimitive?.contentOrNull)
        val hits = name.count { it in words(query) }
        if (hits == 0) null else buildJsonObject {
            put("score", hits.toDouble() / name.size)
            put("show", show(id)!!)
        }
    })

    private fun schedule(date: String?, web: Boolean, country: String?) = JsonArray(
        data.getValue("episodes").jsonArray.map { it.jsonObject }.filter { e ->
            val show = show(e.getValue("show").jsonPrimitive.int)
            e["airdate"]?.jsonPrimitive?.content == date && e["web"]?.jsonPrimitive?.boolean == web &&
                (country == null || show?.get("country")?.jsonPrimitive?.content == country)
        }.map { e ->
            val row = e - "show" - "web" - "embed"
            val show = show(e.getValue("show").jsonPrimitive.int) ?: return@map JsonObject(row)
            val embed = e["embed"]?.jsonPrimitive?.boolean == true
            JsonObject(row + (if (embed) "_embedded" to JsonObject(mapOf("show" to show)) else "show" to show))
        })
}
