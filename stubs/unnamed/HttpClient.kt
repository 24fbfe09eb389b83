/*
 * Stand-in for the HTTP client library (Client and its builder, Request, Call, Response, its body,
 * the duration helper) doing real requests over java.net, for the JSON client that also decodes
 * (JsonClient) and the shows API service (ShowsApi). A host can be pointed at this machine with the
 * system property "client.base.<host>" (for example http://127.0.0.1:8080); only loopback hosts are
 * reached.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** The client's settings; timeouts are in milliseconds (0: none). */
class ClientBuilder {
    @JvmField var dispatcher: Any? = null
    @JvmField var connectionPool: Any? = null
    @JvmField val interceptors = ArrayList<Any?>()
    @JvmField val networkInterceptors = ArrayList<Any?>()
    @JvmField var eventListenerFactory: Any? = null
    @JvmField var retryOnConnectionFailure = true
    @JvmField var authenticator: Any? = null
    @JvmField var followRedirects = true
    @JvmField var followSslRedirects = true
    @JvmField var cookieJar: Any? = null
    @JvmField var dns: Any? = null
    @JvmField var proxy: Any? = null
    @JvmField var proxySelector: Any? = null
    @JvmField var proxyAuthenticator: Any? = null
    @JvmField var socketFactory: Any? = null
    @JvmField var sslSocketFactory: Any? = null
    @JvmField var trustManager: Any? = null
    @JvmField var connectionSpecs: Any? = null
    @JvmField var protocols: Any? = null
    @JvmField var hostnameVerifier: Any? = null
    @JvmField var certificatePinner: Any? = null
    @JvmField var certificateChainCleaner: Any? = null
    @JvmField var callTimeout = 0
    @JvmField var connectTimeout = 10_000
    @JvmField var readTimeout = 10_000
    @JvmField var writeTimeout = 10_000
    @JvmField var pingInterval = 0
    @JvmField var minWebSocketMessageToCompress: Short = 1024
    @JvmField var routeDatabase: Any? = null
    @JvmField var cache: Any? = null
}

/** An immutable client made from a builder's settings. */
open class Client(b: ClientBuilder) {
    @JvmField val dispatcher = b.dispatcher
    @JvmField val connectionPool = b.connectionPool
    @JvmField val interceptors: List<Any?> = b.interceptors.toList()
    @JvmField val networkInterceptors: List<Any?> = b.networkInterceptors.toList()
    @JvmField val eventListenerFactory = b.eventListenerFactory
    @JvmField val retryOnConnectionFailure = b.retryOnConnectionFailure
    @JvmField val authenticator = b.authenticator
    @JvmField val followRedirects = b.followRedirects
    @JvmField val followSslRedirects = b.followSslRedirects
    @JvmField val cookieJar = b.cookieJar
    @JvmField val dns = b.dns
    @JvmField val proxy = b.proxy
    @JvmField val proxySelector = b.proxySelector
    @JvmField val proxyAuthenticator = b.proxyAuthenticator
    @JvmField val socketFactory = b.socketFactory
    @JvmField val sslSocketFactory = b.sslSocketFactory
    @JvmField val trustManager = b.trustManager
    @JvmField val connectionSpecs = b.connectionSpecs
    @JvmField val protocols = b.protocols
    @JvmField val hostnameVerifier = b.hostnameVerifier
    @JvmField val certificatePinner = b.certificatePinner
    @JvmField val certificateChainCleaner = b.certificateChainCleaner
    @JvmField val callTimeout = b.callTimeout
    @JvmField val connectTimeout = b.connectTimeout
    @JvmField val readTimeout = b.readTimeout
    @JvmField val writeTimeout = b.writeTimeout
    @JvmField val pingInterval = b.pingInterval
    @JvmField val minWebSocketMessageToCompress = b.minWebSocketMessageToCompress.toLong()
    @JvmField val routeDatabase = b.routeDatabase
    @JvmField val cache = b.cache
}

/** The JSON client: the HTTP client that also decodes bodies (unknown keys ignored). */
class JsonClient(b: ClientBuilder = ClientBuilder()) : Client(b) {
    private val json = Json { ignoreUnknownKeys = true }

    fun <T> decodeFromString(serializer: DeserializationStrategy<T>, text: String): T = json.decodeFromString(serializer, text)
}

/** The shows API service; its fetch now runs as SuspendTaskLambda kind 13. */
class ShowsApi

object Durations {
    @JvmStatic
    fun ofSeconds(seconds: Long): Int = Math.toIntExact(seconds * 1000)
}

/** The byte is the builder's constructor marker; it has no effect. */
class RequestBuilder(@Suppress("UNUSED_PARAMETER") marker: Byte) {
    internal var url: String? = null
    internal val headers = LinkedHashMap<String, String>()

    fun url(url: String) = apply { this.url = url }

    fun header(name: String, value: String) = apply { headers[name] = value }
}

class Request(b: RequestBuilder) {
    @JvmField val url: String = checkNotNull(b.url) { "url == null" }
    @JvmField val headers: Map<String, String> = b.headers.toMap()
}

class Call(private val client: Client, private val request: Request) {
    fun execute(): Response {
        var url = URL(request.url)
        System.getProperty("client.base." + url.host)?.let { url = URL(it + url.file) }
        if (url.host !in LOOPBACK) throw IOException("${url.host} is not reachable from here")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = client.connectTimeout
        conn.readTimeout = client.readTimeout
        conn.instanceFollowRedirects = client.followRedirects
        request.headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
        val code = conn.responseCode
        val stream = (if (code >= 400) conn.errorStream else conn.inputStream) ?: ByteArrayInputStream(ByteArray(0))
        return Response(code, ResponseBody(stream, conn.contentLengthLong))
    }

    private companion object {
        val LOOPBACK = setOf("127.0.0.1", "localhost", "[::1]")
    }
}

class Response(@JvmField val code: Int, @JvmField val body: ResponseBody?) : Closeable {
    @JvmField val successful = code in 200..299

    override fun close() {
        body?.close()
    }
}

/** The body as a stream; source() gives the body itself, whose inputStream() is that stream. */
class ResponseBody(private val stream: InputStream, private val length: Long) : Closeable {
    fun text(): String = stream.use { it.readBytes().toString(Charsets.UTF_8) }

    fun contentLength() = length

    fun source() = this

    fun inputStream() = stream

    override fun close() = stream.close()
}
