/*
 * Stand-in for the image-loading library's request side: the ImageRequest and its builder, the size
 * resolvers, Precision, the null-data marker (NullRequestData, NullRequestDataException), the
 * request tracker (RequestService) and its delegates over a RequestLifecycle, the target
 * (ViewTarget, TargetState), the results (ImageResult, SuccessResult, ErrorResult), the loader's
 * system callbacks, its ImageEventListener, its LoggingExceptionHandler and the main-thread runner
 * (MainThreadExecuteBlock).
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher

enum class ImageScale { FIT }

/** What the request's caller set itself: size resolver, scale, precision, contexts. */
class RequestDefined(val d: SizeResolver?, val e: ImageScale?, val f: Precision?, val g: CoroutineContext?, val h: CoroutineContext?)

/**
 * A request: data (b, NullRequestData when none), target (c), interceptor context (f), fetch and
 * decode context (g), size resolver (l), scale (m), what was set (p), extras, defaults.
 */
class ImageRequest(
    val context: Context,
    val b: Any,
    val c: RequestService?,
    val f: CoroutineContext,
    val g: CoroutineContext,
    val l: SizeResolver,
    val m: ImageScale,
    val p: RequestDefined,
    val extras: Map<ExtraKey, Any?>,
    val defaults: ImageDefaults,
) {
    class Builder(val context: Context) {
        var data: Any? = null
        var c: RequestService? = null
        var f: CoroutineContext? = null
        var g: CoroutineContext? = null
        var i: SizeResolver? = null
        var j: ImageScale? = null
        var k: Precision? = null
        var extras: Map<ExtraKey, Any?> = emptyMap()
        var b = ImageDefaults()

        fun a() = ImageRequest(
            context, data ?: NullRequestData, c, f ?: b.f, g ?: b.g, i ?: SizeResolver.ORIGINAL, j ?: ImageScale.FIT,
            RequestDefined(i, j, k, f, g), extras, b,
        )
    }

    companion object {
        /** A builder holding what the request's caller set. */
        fun newBuilder(request: ImageRequest) = Builder(request.context).apply {
            data = request.b
            c = request.c
            f = request.p.g
            g = request.p.h
            i = request.p.d
            j = request.p.e
            k = request.p.f
            extras = request.extras
            b = request.defaults
        }
    }
}

/** The size to load at; null is the original size. */
interface SizeResolver {
    suspend fun d(): Size?

    companion object {
        val ORIGINAL: SizeResolver = object : SizeResolver {
            override suspend fun d(): Size? = null
        }
    }
}

/** A size resolver measuring a view. */
interface ViewSizeResolver : SizeResolver

enum class Precision { EXACT, INEXACT }

object NullRequestData

class NullRequestDataException(message: String) : RuntimeException(message)

/**
 * Keys of the request's extras: its lifecycle, and whether a target shows the placeholder when its
 * request starts.
 */
object RequestExtraKeys {
    val lifecycle = ExtraKey(null)

    @JvmField
    val showPlaceholder = ExtraKey(true)
}

/** A lifecycle that request delegates observe. */
interface RequestLifecycle {
    fun addObserver(observer: LifecycleRequestDelegate)
    fun removeObserver(observer: LifecycleRequestDelegate)
}

/** The request tracker (k the loader), or a target (k its request, l its view). */
class RequestService(val k: Any?, val l: Any? = null) {
    companion object {
        /** The lifecycle of the request's context, if it has one. */
        fun findLifecycle(request: ImageRequest): RequestLifecycle? = request.context as? RequestLifecycle
    }
}

/** A request delegate around the request's steps (c, start, a, b); only a lifecycle's acts. */
interface RequestDelegate {
    fun c() {}
    fun start() {}
    suspend fun a() {}
    fun b() {}
}

/** Observes the lifecycle from start until b. */
class LifecycleRequestDelegate(private val lifecycle: RequestLifecycle, job: Job) : RequestDelegate {
    override fun start() = lifecycle.addObserver(this)
    override fun b() = lifecycle.removeObserver(this)
}

class BaseRequestDelegate(job: Job) : RequestDelegate

/** A target view: j its placeholder, n shows a state. */
interface ViewTarget {
    fun j(): Drawable?
    fun n(state: TargetState)
}

class TargetState(val a: Drawable?)

/** An image result: the image (a Bitmap; none on error) and its request. */
abstract class ImageResult {
    abstract val image: Any?
    abstract val request: ImageRequest
}

class SuccessResult(override val image: Any, override val request: ImageRequest) : ImageResult()

class ErrorResult(override val image: Any?, override val request: ImageRequest, val throwable: Throwable) : ImageResult()

/** The loader's system callbacks, holding the loader weakly. */
class SystemCallbacks {
    var b: WeakReference<ImageLoaderImpl>? = null
    var c: MemoryCallbacks? = null
    var d: NetworkObserver? = null
}

class MemoryCallbacks(callbacks: SystemCallbacks, loader: ImageLoaderImpl)

class NetworkObserver(callbacks: SystemCallbacks)

/** The event listener; O is the exception handler key, X the listener that does nothing. */
class ImageEventListener {
    companion object {
        val NONE = ImageEventListener()
    }
}

/** An exception handler that logs what the loader's scope did not catch. */
class LoggingExceptionHandler(key: CoroutineContext.Key<*>, kind: Int) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("ImageLoader", "Uncaught", exception)
    }
}

private val mainDispatcher by lazy { Handler(Looper.getMainLooper()).let { h -> Executor { h.post(it) }.asCoroutineDispatcher() } }

/** Runs the request on the main thread (a view-measured size needs it) and waits for it. */
class MainThreadExecuteBlock(private val loader: ImageLoaderImpl, private val request: ImageRequest, unused: Any?, kind: Int) :
    suspend (CoroutineScope) -> ImageResult {
    override suspend fun invoke(scope: CoroutineScope): ImageResult =
        scope.async(mainDispatcher) { loader.runRequest(request, 1) }.await()
}
