/*
 * Stand-in for the image-loading library's pipeline under its short names: the loader options
 * (cs2) with their defaults and extras, the component registry (f10) and its builder (o4), the
 * mappers (ac), keyers (ua), fetchers (oh), the BitmapFactory decoders (bo, tc3) with their
 * semaphore (c43), the interceptor chain (n9) and the engine (yp0) that maps the data, fetches
 * its bytes and decodes them into a Bitmap for real.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/** A key of the extras, with the value taken when neither the request nor the defaults set it. */
class ExtraKey(val default: Any?)

class ImageExtras(val a: Map<ExtraKey, Any?> = emptyMap())

/** Request defaults: extras, the interceptor context (f) and the fetch and decode context (g). */
class ImageDefaults(
    val e: ImageExtras = ImageExtras(),
    val f: CoroutineContext = EmptyCoroutineContext,
    val g: CoroutineContext = Dispatchers.IO,
)

/** The loader's options: context, request defaults, disk cache (d) and the components (f). */
class cs2(val a: Context, val b: ImageDefaults = ImageDefaults(), val f: f10 = f10()) {
    val d: Lazy<js2> = lazy { js2(File(a.cacheDir, "image_cache")) }
}

/** The disk cache's place. */
class js2(val directory: File)

object yw1 {
    /** serviceLoaderEnabled */
    val h = ExtraKey(true)
}

object vb1 {
    /** bitmapFactoryMaxParallelism, bitmapFactoryExifOrientationStrategy, imageDecoderEnabled */
    val a = ExtraKey(4)
    val b = ExtraKey(hs0.a)
    val c = ExtraKey(true)
}

enum class hs0 { a }

fun interface ImageInterceptor {
    suspend fun intercept(chain: n9): ic1
}

/** Maps the data to another type, or null when it does not apply. */
fun interface ImageMapper {
    fun map(data: Any, request: ec1): Any?
}

/** Fetches the data: a FetchedSource, an image itself, or null when it does not apply. */
fun interface ImageFetcher {
    suspend fun fetch(data: Any, request: ec1): Any?
}

fun interface ImageDecoderFactory {
    suspend fun decode(source: FetchedSource, request: ec1): Any?
}

class FetchedSource(val stream: InputStream)

/**
 * The components: interceptors (a), mappers (b), keyers (c), and the fetcher (d) and decoder (e)
 * lists of lazy entries, flattened on first use into f and g.
 */
class f10(
    val a: List<ImageInterceptor> = emptyList(),
    val b: List<Pair<ImageMapper, KClass<*>>> = emptyList(),
    val c: List<Pair<Any, KClass<*>>> = emptyList(),
    val d: List<() -> List<Any>> = emptyList(),
    val e: List<() -> List<Any>> = emptyList(),
) {
    @Suppress("UNCHECKED_CAST")
    val f = lazy { d.flatMap { it() } as List<Pair<ImageFetcher, KClass<*>>> }

    @Suppress("UNCHECKED_CAST")
    val g = lazy { e.flatMap { it() } as List<ImageDecoderFactory> }
}

class o4 {
    var k: MutableList<ImageInterceptor> = ArrayList()
    var l: MutableList<Pair<ImageMapper, KClass<*>>> = ArrayList()
    var j: MutableList<Pair<Any, KClass<*>>> = ArrayList()
    var m: MutableList<() -> List<Any>> = ArrayList()
    var n: MutableList<() -> List<Any>> = ArrayList()

    fun e(mapper: ImageMapper, type: KClass<*>) {
        l.add(mapper to type)
    }

    fun f(fetcher: ImageFetcher, type: KClass<*>) {
        m.add(fa(fetcher to type, 7))
    }
}

object uy {
    fun <T> J0(items: Collection<T>): MutableList<T> = items.toMutableList()
}

typealias qe2<A, B> = Pair<A, B>

/** A lazy registry entry holding one fetcher with its type. */
class fa(private val entry: Pair<ImageFetcher, KClass<*>>, kind: Int) : () -> List<Any> {
    override fun invoke(): List<Any> = listOf(entry)
}

/** A lazy registry entry holding one decoder factory. */
class e10(private val factory: ImageDecoderFactory, kind: Int) : () -> List<Any> {
    override fun invoke(): List<Any> = listOf(factory)
}

/** The fetchers (kind 3, any type) or decoders (kind 4) that ServiceLoader finds. */
class fi2(private val kind: Int) : () -> List<Any> {
    override fun invoke(): List<Any> =
        if (kind == 3) ServiceLoader.load(ImageFetcher::class.java).map { it to Any::class }
        else ServiceLoader.load(ImageDecoderFactory::class.java).toList()
}

/** The library's own Uri. */
data class st3(val uri: Uri)

/** A file system path. */
class sf2(val path: String)

/** Mappers to st3: 0 an Android Uri, 1 a File, 2 a path, 3 a resource id, 4 a String. */
class ac(private val kind: Int) : ImageMapper {
    override fun map(data: Any, request: ec1): Any = st3(
        when (kind) {
            0 -> data as Uri
            1 -> Uri.fromFile(data as File)
            2 -> Uri.fromFile(File((data as sf2).path))
            3 -> Uri.parse("android.resource://${request.context.packageName}/$data")
            else -> Uri.parse(data as String)
        }
    )
}

/** Keyers for the memory cache (none is kept here). */
class ua(val kind: Int)

/**
 * Fetchers: 1 a Bitmap and 6 a Drawable are images already; 2 bytes, 3 a ByteBuffer; for a st3,
 * 0 an asset, 4 content and resources through the ContentResolver, 8 a file; other kinds take none.
 */
class oh(private val kind: Int) : ImageFetcher {
    override suspend fun fetch(data: Any, request: ec1): Any? {
        val uri = (data as? st3)?.uri
        val scheme = uri?.scheme
        val context = request.context
        return when (kind) {
            1, 6 -> data
            2 -> FetchedSource(ByteArrayInputStream(data as ByteArray))
            3 -> FetchedSource(ByteArrayInputStream(ByteArray((data as ByteBuffer).remaining()).also { data.duplicate().get(it) }))
            0 -> if (scheme == "file" && uri.pathSegments.firstOrNull() == "android_asset") {
                FetchedSource(context.assets.open(uri.pathSegments.drop(1).joinToString("/")))
            } else null
            4 -> if (scheme == "content" || scheme == "android.resource") {
                FetchedSource(context.contentResolver.openInputStream(uri) ?: error("No stream for $uri"))
            } else null
            8 -> if (uri != null && (scheme == null || scheme == "file")) FetchedSource(FileInputStream(uri.path)) else null
            else -> null
        }
    }
}

/** The decoders' shared limit on parallel decodes. */
class c43(permits: Int) : Semaphore by Semaphore(permits)

/** Decodes a source with BitmapFactory, at most as many at once as the semaphore allows. */
open class bo(private val semaphore: c43, val mode: hs0) : ImageDecoderFactory {
    override suspend fun decode(source: FetchedSource, request: ec1): Any = semaphore.withPermit {
        source.stream.use { BitmapFactory.decodeStream(it) } ?: error("BitmapFactory returned a null bitmap.")
    }
}

/** The platform ImageDecoder path; decodes the same way, through BitmapFactory. */
class tc3(semaphore: c43) : bo(semaphore, hs0.a)

/**
 * The interceptor chain at position index; invoked as a block, it runs the loader's interceptors
 * from the start on request.
 */
class n9(
    val request: ec1,
    val loader: ImageLoaderImpl,
    val size: Size?,
    val listener: u5,
    index: Int?,
    unused: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> ic1 {
    private val index = index ?: 0

    override suspend fun invoke(scope: CoroutineScope): ic1 = proceed(request)

    suspend fun proceed(request: ec1): ic1 =
        loader.componentRegistry.a[index].intercept(n9(request, loader, size, listener, index + 1, null, kind))
}

/** The engine, last of the interceptors: maps the data, fetches it and decodes it. */
class yp0(val loader: ImageLoaderImpl, val callbacks: ms, val tracker: te1) : ImageInterceptor {
    override suspend fun intercept(chain: n9): ic1 {
        val request = chain.request
        val registry = loader.componentRegistry
        var data = request.b
        for ((mapper, type) in registry.b) {
            if (type.isInstance(data)) data = mapper.map(data, request) ?: continue
        }
        return withContext(request.g) {
            val fetched = registry.f.value.firstNotNullOfOrNull { (fetcher, type) ->
                if (type.isInstance(data)) fetcher.fetch(data, request) else null
            } ?: error("Unable to create a fetcher that supports: $data")
            val image = if (fetched !is FetchedSource) fetched
            else registry.g.value.firstNotNullOfOrNull { it.decode(fetched, request) }
                ?: error("Unable to create a decoder that supports: $data")
            mf3(image, request)
        }
    }
}
