/*
 * Stand-in for the image-loading library's pipeline under its short names: the loader options
 * (cs2) with their defaults and extras, the component registry (f10) and its builder (o4), the
 * mappers (ac), keyers (ua), fetchers (oh), the BitmapFactory decoders (bo, tc3) with their
 * semaphore (c43), the interceptor chain (n9) and the engine (yp0) that maps the data, fetches
 * its bytes and decodes them into a Bitmap for real.
 */
package unnamed

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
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

/** The loader's options: request defaults, disk cache (d) and the components (f). */
class cs2(val b: ImageDefaults = ImageDefaults(), val f: f10 = f10()) {
    val d: Lazy<js2> = lazy { js2() }
}

/** The disk cache (nothing is cached here). */
class js2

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
    fun map(data: Any): Any?
}

/** Opens the data's bytes, or null when it does not apply. */
fun interface ImageFetcher {
    fun fetch(data: Any): InputStream?
}

fun interface ImageDecoderFactory {
    suspend fun decode(source: InputStream): Any?
}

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
class st3(val uri: Uri)

/** A file system path (no request here gives one). */
class sf2

/** Mappers to st3: 0 an Android Uri, 1 a File, 4 a String; 2 (paths) and 3 (resource ids) map none here. */
class ac(private val kind: Int) : ImageMapper {
    override fun map(data: Any): Any? = when (kind) {
        0 -> st3(data as Uri)
        1 -> st3(Uri.fromFile(data as File))
        4 -> st3(Uri.parse(data as String))
        else -> null
    }
}

/** Keyers for the memory cache (none is kept here). */
class ua(kind: Int)

/** Fetchers: 2 bytes, 8 a file st3; the others (assets, content, network, ...) take none here. */
class oh(private val kind: Int) : ImageFetcher {
    override fun fetch(data: Any): InputStream? = when (kind) {
        2 -> ByteArrayInputStream(data as ByteArray)
        8 -> (data as st3).uri.takeIf { it.scheme == null || it.scheme == "file" }?.let { FileInputStream(it.path) }
        else -> null
    }
}

/** The decoders' shared limit on parallel decodes. */
class c43(permits: Int) : Semaphore by Semaphore(permits)

/** Decodes a source with BitmapFactory, at most as many at once as the semaphore allows. */
open class bo(private val semaphore: c43, mode: hs0) : ImageDecoderFactory {
    override suspend fun decode(source: InputStream): Any = semaphore.withPermit {
        source.use { BitmapFactory.decodeStream(it) } ?: error("BitmapFactory returned a null bitmap.")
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
    private val loader: ImageLoaderImpl,
    private val size: Size?,
    private val listener: u5,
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
class yp0(private val loader: ImageLoaderImpl, callbacks: ms, tracker: te1) : ImageInterceptor {
    override suspend fun intercept(chain: n9): ic1 {
        val request = chain.request
        val registry = loader.componentRegistry
        var data = request.b
        for ((mapper, type) in registry.b) {
            if (type.isInstance(data)) data = mapper.map(data) ?: continue
        }
        return withContext(request.g) {
            val source = registry.f.value.firstNotNullOfOrNull { (fetcher, type) ->
                if (type.isInstance(data)) fetcher.fetch(data) else null
            } ?: error("Unable to create a fetcher that supports: $data")
            mf3(registry.g.value.firstNotNullOfOrNull { it.decode(source) } ?: error("Unable to create a decoder that supports: $data"), request)
        }
    }
}
