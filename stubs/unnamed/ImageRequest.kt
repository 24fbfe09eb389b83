/*
 * Stand-in for the image-loading library's request side under its short names: the request (ec1)
 * and its builder, the size resolver (s83, ps2), precision (on2), the null-data marker (v92, w92),
 * the request tracker (te1) and its delegates (vv2, up1, wm) over a lifecycle (tp1), the target
 * (yh, uh), the results (ic1, mf3, er0), the loader's system callbacks (ms, fb, gb), its event
 * listener (u5), its exception handler (xz0) and the main-thread runner (m).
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
class RequestDefined(val d: s83?, val e: ImageScale?, val f: on2?, val g: CoroutineContext?, val h: CoroutineContext?)

/**
 * A request: data (b, v92.a when none), target (c), interceptor context (f), fetch and decode
 * context (g), size resolver (l), scale (m), what was set (p), extras, defaults.
 */
class ec1(
    val context: Context,
    val b: Any,
    val c: te1?,
    val f: CoroutineContext,
    val g: CoroutineContext,
    val l: s83,
    val m: ImageScale,
    val p: RequestDefined,
    val extras: Map<ExtraKey, Any?>,
    val defaults: ImageDefaults,
) {
    class Builder(val context: Context) {
        var data: Any? = null
        var c: te1? = null
        var f: CoroutineContext? = null
        var g: CoroutineContext? = null
        var i: s83? = null
        var j: ImageScale? = null
        var k: on2? = null
        var extras: Map<ExtraKey, Any?> = emptyMap()
        var b = ImageDefaults()

        fun a() = ec1(
            context, data ?: v92.a, c, f ?: b.f, g ?: b.g, i ?: s83.a, j ?: ImageScale.FIT,
            RequestDefined(i, j, k, f, g), extras, b,
        )
    }

    companion object {
        /** A builder holding what the request's caller set. */
        fun a(request: ec1) = Builder(request.context).apply {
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
interface s83 {
    suspend fun d(): Size?

    companion object {
        val a: s83 = object : s83 {
            override suspend fun d(): Size? = null
        }
    }
}

/** A size resolver measuring a view. */
interface ps2 : s83

enum class on2 { EXACT, INEXACT }

object v92 {
    val a: Any = this
}

class w92(message: String) : RuntimeException(message)

/** The lifecycle key of the request's extras. */
object hc1 {
    val e = ExtraKey(null)
}

/** A lifecycle that request delegates observe. */
interface tp1 {
    fun addObserver(observer: up1)
    fun removeObserver(observer: up1)
}

/** The request tracker (k the loader), or a target (k its request, l its view). */
class te1(val k: Any?, val l: Any? = null) {
    companion object {
        /** The lifecycle of the request's context, if it has one. */
        fun p(request: ec1): tp1? = request.context as? tp1
    }
}

/** A request delegate around the request's steps (c, start, a, b); only a lifecycle's acts. */
interface vv2 {
    fun c() {}
    fun start() {}
    suspend fun a() {}
    fun b() {}
}

/** Observes the lifecycle from start until b. */
class up1(private val lifecycle: tp1, job: Job) : vv2 {
    override fun start() = lifecycle.addObserver(this)
    override fun b() = lifecycle.removeObserver(this)
}

class wm(job: Job) : vv2

/** A target view: j its placeholder, n shows a state. */
interface yh {
    fun j(): Drawable?
    fun n(state: uh)
}

class uh(val a: Drawable?)

/** An image result: the image (a Bitmap; none on error) and its request. */
abstract class ic1 {
    abstract val image: Any?
    abstract val request: ec1
}

class mf3(override val image: Any, override val request: ec1) : ic1()

class er0(override val image: Any?, override val request: ec1, val throwable: Throwable) : ic1()

typealias ImageResult = ic1
typealias SuccessResult = mf3
typealias ErrorResult = er0

/** The loader's system callbacks, holding the loader weakly. */
class ms {
    var b: WeakReference<ImageLoaderImpl>? = null
    var c: fb? = null
    var d: gb? = null
}

class fb(callbacks: ms, loader: ImageLoaderImpl)

class gb(callbacks: ms)

/** The event listener; O is the exception handler key, X the listener that does nothing. */
class u5 {
    companion object {
        val X = u5()
    }
}

/** An exception handler that logs what the loader's scope did not catch. */
class xz0(key: CoroutineContext.Key<*>, kind: Int) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("ImageLoader", "Uncaught", exception)
    }
}

private val mainDispatcher by lazy { Handler(Looper.getMainLooper()).let { h -> Executor { h.post(it) }.asCoroutineDispatcher() } }

/** Runs the request on the main thread (a view-measured size needs it) and waits for it. */
class m(private val loader: ImageLoaderImpl, private val request: ec1, unused: Any?, kind: Int) :
    suspend (CoroutineScope) -> ic1 {
    override suspend fun invoke(scope: CoroutineScope): ic1 =
        scope.async(mainDispatcher) { loader.runRequest(request, 1) }.await()
}
