/*
 * Builds an image loader from an ImageLoaderOptions config. The constructor assembles one component
 * registry from the lists in config.f plus built-in entries, and runRequest drives a single request
 * through it. execute either runs a request directly or hands it to coroutineScope. runRequest
 * fills in missing size and scale, shows a placeholder on the target, runs the request and turns
 * any non-cancellation failure into a result value instead of throwing. The field e must stay a
 * volatile Int named e for the updater made in the companion.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import java.io.File
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

class ImageLoaderImpl(val config: ImageLoaderOptions) {

    // Looked up by name through AtomicIntegerFieldUpdater.
    @JvmField
    @Volatile
    var e: Int = 0

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + LoggingExceptionHandler(CoroutineExceptionHandler, 1))

    val requestTracker: RequestService

    val componentRegistry: ComponentRegistry

    init {
        // callbacks holds only a WeakReference to this loader, and it is also passed to the
        // interceptor added at the end of init.
        val callbacks = SystemCallbacks()
        callbacks.b = WeakReference(this)
        callbacks.c = MemoryCallbacks(callbacks, this)
        callbacks.d = NetworkObserver(callbacks)
        requestTracker = RequestService(this)

        val registry = config.f
        val builder = ComponentRegistryBuilder()
        builder.k = registry.a.toMutableList()
        builder.l = registry.b.toMutableList()
        builder.j = registry.c.toMutableList()
        // mapTo builds fresh ArrayLists, so the configured entries come first and the built-in
        // factories added below are appended after them.
        builder.m = registry.f.value.mapTo(ArrayList()) { FetcherFactoryEntry(it, 7) }
        builder.n = registry.g.value.mapTo(ArrayList()) { DecoderFactoryEntry(it, 0) }
        val interceptors = builder.k
        val fetcherFactories = builder.m
        val keyers = builder.j
        val decoderFactories = builder.n

        val defaults = config.b
        val extras = defaults.e
        // Each extras lookup falls back to a default when its key is absent: true here, 4 for
        // parallelism and ExifOrientationStrategy.a for the mode.
        if ((extras.a[ServiceLoaderExtraKeys.serviceLoaderEnabled] ?: true) as Boolean) {
            fetcherFactories.add(ServiceLoaderEntries(3))
            decoderFactories.add(ServiceLoaderEntries(4))
        }
        builder.e(BuiltinMapper(0), Uri::class)
        builder.e(BuiltinMapper(3), Int::class)
        keyers.add(Pair(BuiltinKeyer(0), ImageUri::class))
        builder.f(BuiltinFetcher(0), ImageUri::class)
        builder.f(BuiltinFetcher(4), ImageUri::class)
        builder.f(BuiltinFetcher(9), ImageUri::class)
        builder.f(BuiltinFetcher(6), Drawable::class)

        val parallelism = ((extras.a[BitmapDecoderExtraKeys.maxParallelism] ?: 4) as Number).toInt()
        // One DecodeSemaphore built from this count (4 by default) is shared by both decoder
        // factories created below.
        val semaphore = DecodeSemaphore(parallelism)
        val defaultMode = ExifOrientationStrategy.a
        // On API 29 and up, with BitmapDecoderExtraKeys.imageDecoderEnabled on (its default) and
        // the mode left at ExifOrientationStrategy.a, the StaticImageDecoderDecoder is added ahead
        // of the BitmapFactoryDecoder. In every other case only BitmapFactoryDecoder is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((extras.a[BitmapDecoderExtraKeys.imageDecoderEnabled] ?: true) as Boolean) {
                if (((extras.a[BitmapDecoderExtraKeys.exifOrientationStrategy] ?: defaultMode) as ExifOrientationStrategy) == defaultMode) {
                    decoderFactories.add(DecoderFactoryEntry(StaticImageDecoderDecoder(semaphore), 1))
                }
            }
        }
        val mode = (extras.a[BitmapDecoderExtraKeys.exifOrientationStrategy] ?: defaultMode) as ExifOrientationStrategy
        decoderFactories.add(DecoderFactoryEntry(BitmapFactoryDecoder(semaphore, mode), 1))

        builder.e(BuiltinMapper(1), File::class)
        builder.f(BuiltinFetcher(8), ImageUri::class)
        builder.f(BuiltinFetcher(3), ByteBuffer::class)
        builder.e(BuiltinMapper(4), String::class)
        builder.e(BuiltinMapper(2), FileSystemPath::class)
        keyers.add(Pair(BuiltinKeyer(1), ImageUri::class))
        keyers.add(Pair(BuiltinKeyer(2), ImageUri::class))
        builder.f(BuiltinFetcher(7), ImageUri::class)
        builder.f(BuiltinFetcher(2), ByteArray::class)
        builder.f(BuiltinFetcher(5), ImageUri::class)
        builder.f(BuiltinFetcher(1), Bitmap::class)
        // Added after every other entry, and it receives both callbacks and requestTracker.
        interceptors.add(EngineInterceptor(this, callbacks, requestTracker))

        componentRegistry = ComponentRegistry(
            interceptors.toList(),
            builder.l.toList(),
            keyers.toList(),
            fetcherFactories.toList(),
            decoderFactories.toList()
        )
    }

    /**
     * flag 0 means enqueue, the same value as DEFAULT_FLAG. Only then is a lifecycle created
     * through RequestService.findLifecycle when the request has none, and only then is
     * startType.a() called after start().
     */
    suspend fun runRequest(req: ImageRequest, flag: Int): ImageResult {
        val job = coroutineContext.job
        val isEnqueue = flag == 0
        val loader = requestTracker.k as ImageLoaderImpl
        var lifecycle = RequestExtras.get(req, RequestExtraKeys.lifecycle) as RequestLifecycle?
        if (lifecycle == null) {
            lifecycle = if (isEnqueue) RequestService.findLifecycle(req) else null
        }
        // LifecycleRequestDelegate ties the job to a found lifecycle, and BaseRequestDelegate wraps
        // the job alone otherwise. c() runs here, start() inside try and b() in the finally block.
        val startType: RequestDelegate = if (lifecycle != null) LifecycleRequestDelegate(lifecycle, job) else BaseRequestDelegate(job)
        startType.c()

        val builder = ImageRequest.newBuilder(req)
        builder.b = loader.config.b
        val defined = req.p
        val definedSize = defined.d
        val sizeResolver: SizeResolver
        // Without a defined size, the resolver defaults to SizeResolver.ORIGINAL and is written
        // into the builder; a defined resolver is kept as is.
        if (definedSize == null) {
            sizeResolver = SizeResolver.ORIGINAL
            builder.i = sizeResolver
        } else {
            sizeResolver = definedSize
        }
        if (defined.e == null) {
            builder.j = req.m
        }
        if (defined.f == null) {
            // A defined size always gives EXACT, and otherwise the equality check of the resolver
            // against SizeResolver.ORIGINAL decides.
            builder.k = if (definedSize != null || sizeResolver != SizeResolver.ORIGINAL) Precision.EXACT else Precision.INEXACT
        }
        val request = builder.a()
        val listener = ImageEventListener.NONE
        return try {
            // This NullRequestDataException is caught by the Throwable branch below, so null data
            // comes back as an ErrorResult, not an exception.
            if (request.b == NullRequestData) throw NullRequestDataException("The request's data is null.")
            startType.start()
            if (flag == 0) {
                startType.a()
            }
            val target = request.c
            if (target != null) {
                val targetRequest = target.k as ImageRequest
                val targetView = target.l as ViewTarget
                // The placeholder is shown only when the RequestExtraKeys.showPlaceholder lookup on
                // the target's request is true; otherwise TargetState gets null.
                val placeholder = if (RequestExtras.get(targetRequest, RequestExtraKeys.showPlaceholder) as Boolean) targetView.j() else null
                targetView.n(TargetState(placeholder))
            }
            val size = request.l.d()
            val result: ImageResult = withContext(request.f, InterceptorChain(request, this, size, listener, null, null, 4))
            // A SuccessResult is shown on the target, and an ErrorResult goes to handleResult.
            when (result) {
                is SuccessResult -> request.c?.let { (it.l as ViewTarget).n(TargetState(toPainter(result.image, request.context).drawable)) }
                is ErrorResult -> handleResult(result, request.c, listener)
            }
            result
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            val defaults = ErrorResult(null, request, throwable)
            handleResult(defaults, request.c, listener)
            defaults
        } finally {
            startType.b()
        }
    }

    suspend fun execute(request: ImageRequest): ImageResult {
        // Runs inline with flag 1 only when request.l is not ViewSizeResolver and no lifecycle is
        // attached; otherwise the work goes through coroutineScope.
        if (request.l !is ViewSizeResolver && RequestExtras.get(request, RequestExtraKeys.lifecycle) == null) {
            return runRequest(request, 1)
        }
        return coroutineScope(MainThreadExecuteBlock(this, request, null, 15))
    }

    fun lazyValue(): DiskCache = config.d.value

    fun handleResult(er: ErrorResult, requestService: RequestService?, listener: ImageEventListener) {
        // Failed requests are only returned to the caller.
    }

    companion object {
        /**
         * Equals the enqueue flag that runRequest checks with flag == 0.
         */
        @JvmField
        val DEFAULT_FLAG = 0

        init {
            // newUpdater finds the field by the string "e" and throws at class init if that field
            // is renamed, not volatile or not an Int.
            AtomicIntegerFieldUpdater.newUpdater(ImageLoaderImpl::class.java, "e")
        }
    }
}
