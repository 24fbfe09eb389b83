/*
 * Stand-in for the image-loading library's pipeline: the loader options (ImageLoaderOptions) with
 * their defaults and extras, the component registry and its builder, the built-in mappers, keyers
 * and fetchers, the BitmapFactory decoders (BitmapFactoryDecoder, StaticImageDecoderDecoder) with
 * their DecodeSemaphore, the InterceptorChain and the EngineInterceptor that maps the data, fetches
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
class ImageLoaderOptions(val b: ImageDefaults = ImageDefaults(), val f: ComponentRegistry = ComponentRegistry()) {
    val d: Lazy<DiskCache> = lazy { DiskCache() }
}

/** The disk cache (nothing is cached here). */
class DiskCache

object ServiceLoaderExtraKeys {
    val serviceLoaderEnabled = ExtraKey(true)
}

object BitmapDecoderExtraKeys {
    val maxParallelism = ExtraKey(4)
    val exifOrientationStrategy = ExtraKey(ExifOrientationStrategy.a)
    val imageDecoderEnabled = ExtraKey(true)
}

enum class ExifOrientationStrategy { a }

fun interface ImageInterceptor {
    suspend fun intercept(chain: InterceptorChain): ImageResult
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
class ComponentRegistry(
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

class ComponentRegistryBuilder {
    var k: MutableList<ImageInterceptor> = ArrayList()
    var l: MutableList<Pair<ImageMapper, KClass<*>>> = ArrayList()
    var j: MutableList<Pair<Any, KClass<*>>> = ArrayList()
    var m: MutableList<() -> List<Any>> = ArrayList()
    var n: MutableList<() -> List<Any>> = ArrayList()

    fun e(mapper: ImageMapper, type: KClass<*>) {
        l.add(mapper to type)
    }

    fun f(fetcher: ImageFetcher, type: KClass<*>) {
        m.add(FetcherFactoryEntry(fetcher to type, 7))
    }
}


/** A lazy registry entry holding one fetcher with its type. */
class FetcherFactoryEntry(private val entry: Pair<ImageFetcher, KClass<*>>, kind: Int) : () -> List<Any> {
    override fun invoke(): List<Any> = listOf(entry)
}

/** A lazy registry entry holding one decoder factory. */
class DecoderFactoryEntry(private val factory: ImageDecoderFactory, kind: Int) : () -> List<Any> {
    override fun invoke(): List<Any> = listOf(factory)
}

/** The fetchers (kind 3, any type) or decoders (kind 4) that ServiceLoader finds. */
class ServiceLoaderEntries(private val kind: Int) : () -> List<Any> {
    override fun invoke(): List<Any> =
        if (kind == 3) ServiceLoader.load(ImageFetcher::class.java).map { it to Any::class }
        else ServiceLoader.load(ImageDecoderFactory::class.java).toList()
}

/** The library's own Uri. */
class ImageUri(val uri: Uri)

/** A file system path (no request here gives one). */
class FileSystemPath

/** Mappers to ImageUri: 0 an Android Uri, 1 a File, 4 a String; 2 (paths) and 3 (resource ids) map none here. */
class BuiltinMapper(private val kind: Int) : ImageMapper {
    override fun map(data: Any): Any? = when (kind) {
        0 -> ImageUri(data as Uri)
        1 -> ImageUri(Uri.fromFile(data as File))
        4 -> ImageUri(Uri.parse(data as String))
        else -> null
    }
}

/** Keyers for the memory cache (none is kept here). */
class BuiltinKeyer(kind: Int)

/** Fetchers: 2 bytes, 8 a file ImageUri; the others (assets, content, network, ...) take none here. */
class BuiltinFetcher(private val kind: Int) : ImageFetcher {
    override fun fetch(data: Any): InputStream? = when (kind) {
        2 -> ByteArrayInputStream(data as ByteArray)
        8 -> (data as ImageUri).uri.takeIf { it.scheme == null || it.scheme == "file" }?.let { FileInputStream(it.path) }
        else -> null
    }
}

/** The decoders' shared limit on parallel decodes. */
class DecodeSemaphore(permits: Int) : Semaphore by Semaphore(permits)

/** Decodes a source with BitmapFactory, at most as many at once as the semaphore allows. */
open class BitmapFactoryDecoder(private val semaphore: DecodeSemaphore, mode: ExifOrientationStrategy) : ImageDecoderFactory {
    override suspend fun decode(source: InputStream): Any = semaphore.withPermit {
        source.use { BitmapFactory.decodeStream(it) } ?: error("BitmapFactory returned a null bitmap.")
    }
}

/** The platform ImageDecoder path; decodes the same way, through BitmapFactory. */
class StaticImageDecoderDecoder(semaphore: DecodeSemaphore) : BitmapFactoryDecoder(semaphore, ExifOrientationStrategy.a)

/**
 * The interceptor chain at position index; invoked as a block, it runs the loader's interceptors
 * from the start on request.
 */
class InterceptorChain(
    val request: ImageRequest,
    private val loader: ImageLoaderImpl,
    private val size: Size?,
    private val listener: ImageEventListener,
    index: Int?,
    unused: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> ImageResult {
    private val index = index ?: 0

    override suspend fun invoke(scope: CoroutineScope): ImageResult = proceed(request)

    suspend fun proceed(request: ImageRequest): ImageResult =
        loader.componentRegistry.a[index].intercept(InterceptorChain(request, loader, size, listener, index + 1, null, kind))
}

/** The engine, last of the interceptors: maps the data, fetches it and decodes it. */
class EngineInterceptor(private val loader: ImageLoaderImpl, callbacks: SystemCallbacks, tracker: RequestService) : ImageInterceptor {
    override suspend fun intercept(chain: InterceptorChain): ImageResult {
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
            SuccessResult(registry.g.value.firstNotNullOfOrNull { it.decode(source) } ?: error("Unable to create a decoder that supports: $data"), request)
        }
    }
}
