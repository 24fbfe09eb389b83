/*
 * Builds an image loader from a cs2 config. The constructor assembles one component registry from
 * the lists in config.f plus built-in entries, and runRequest drives a single request through it.
 * execute either runs a request directly or hands it to coroutineScope. runRequest fills in missing size
 * and scale, shows a placeholder on the target, runs the request and turns any non-cancellation
 * failure into a result value instead of throwing. The field e must stay a volatile Int named e
 * for the updater made in the companion.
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

class ImageLoaderImpl(val config: cs2) {

    // Looked up by name through AtomicIntegerFieldUpdater.
    @JvmField
    @Volatile
    var e: Int = 0

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + xz0(CoroutineExceptionHandler, 1))

    val requestTracker: te1

    val componentRegistry: f10

    init {
        // callbacks holds only a WeakReference to this loader, and it is also passed to the
        // interceptor added at the end of init.
        val callbacks = ms()
        callbacks.b = WeakReference(this)
        callbacks.c = fb(callbacks, this)
        callbacks.d = gb(callbacks)
        requestTracker = te1(this)

        val registry = config.f
        val builder = o4()
        builder.k = uy.J0(registry.a)
        builder.l = uy.J0(registry.b)
        builder.j = uy.J0(registry.c)
        // mapTo builds fresh ArrayLists, so the configured entries come first and the built-in
        // factories added below are appended after them.
        builder.m = registry.f.value.mapTo(ArrayList()) { fa(it, 7) }
        builder.n = registry.g.value.mapTo(ArrayList()) { e10(it, 0) }
        val interceptors = builder.k
        val fetcherFactories = builder.m
        val keyers = builder.j
        val decoderFactories = builder.n

        val defaults = config.b
        val extras = defaults.e
        // Each extras lookup falls back to a default when its key is absent: true here, 4 for
        // parallelism and hs0.a for the mode.
        if ((extras.a[yw1.h] ?: true) as Boolean) {
            fetcherFactories.add(fi2(3))
            decoderFactories.add(fi2(4))
        }
        builder.e(ac(0), Uri::class)
        builder.e(ac(3), Int::class)
        keyers.add(Pair(ua(0), st3::class))
        builder.f(oh(0), st3::class)
        builder.f(oh(4), st3::class)
        builder.f(oh(9), st3::class)
        builder.f(oh(6), Drawable::class)

        val parallelism = ((extras.a[vb1.a] ?: 4) as Number).toInt()
        // One c43 built from this count (4 by default) is shared by both decoder factories created
        // below.
        val semaphore = c43(parallelism)
        val defaultMode = hs0.a
        // On API 29 and up, with vb1.c on (its default) and the mode left at hs0.a, the tc3
        // decoder is added ahead of the bo decoder. In every other case only bo is added.
        if (Build.VERSION.SDK_INT >= 29) {
            if ((extras.a[vb1.c] ?: true) as Boolean) {
                if (((extras.a[vb1.b] ?: defaultMode) as hs0) == defaultMode) {
                    decoderFactories.add(e10(tc3(semaphore), 1))
                }
            }
        }
        val mode = (extras.a[vb1.b] ?: defaultMode) as hs0
        decoderFactories.add(e10(bo(semaphore, mode), 1))

        builder.e(ac(1), File::class)
        builder.f(oh(8), st3::class)
        builder.f(oh(3), ByteBuffer::class)
        builder.e(ac(4), String::class)
        builder.e(ac(2), sf2::class)
        keyers.add(Pair(ua(1), st3::class))
        keyers.add(Pair(ua(2), st3::class))
        builder.f(oh(7), st3::class)
        builder.f(oh(2), ByteArray::class)
        builder.f(oh(5), st3::class)
        builder.f(oh(1), Bitmap::class)
        // Added after every other entry, and it receives both callbacks and requestTracker.
        interceptors.add(yp0(this, callbacks, requestTracker))

        componentRegistry = f10(
            interceptors.toList(),
            builder.l.toList(),
            keyers.toList(),
            fetcherFactories.toList(),
            decoderFactories.toList()
        )
    }

    /**
     * flag 0 means enqueue, the same value as DEFAULT_FLAG. Only then is a lifecycle created
     * through te1.p when the request has none, and only then is startType.a() called after
     * start().
     */
    suspend fun runRequest(req: ec1, flag: Int): ic1 {
        val job = coroutineContext.job
        val isEnqueue = flag == 0
        val loader = requestTracker.k as ImageLoaderImpl
        var lifecycle = pg1.x(req, hc1.e) as tp1?
        if (lifecycle == null) {
            lifecycle = if (isEnqueue) te1.p(req) else null
        }
        // up1 ties the job to a found lifecycle, and wm wraps the job alone otherwise. c() runs
        // here, start() inside try and b() in the finally block.
        val startType: vv2 = if (lifecycle != null) up1(lifecycle, job) else wm(job)
        startType.c()

        val builder = ec1.a(req)
        builder.b = loader.config.b
        val defined = req.p
        val definedSize = defined.d
        val sizeResolver: s83
        // Without a defined size, the resolver defaults to s83.a and is written into the builder;
        // a defined resolver is kept as is.
        if (definedSize == null) {
            sizeResolver = s83.a
            builder.i = sizeResolver
        } else {
            sizeResolver = definedSize
        }
        if (defined.e == null) {
            builder.j = req.m
        }
        if (defined.f == null) {
            // A defined size always gives EXACT, and otherwise the equality check of the resolver
            // against s83.a decides.
            builder.k = if (definedSize != null || sizeResolver != s83.a) on2.EXACT else on2.INEXACT
        }
        val request = builder.a()
        val listener = u5.X
        return try {
            // This w92 is caught by the Throwable branch below, so null data comes back as an er0
            // failure result, not an exception.
            if (request.b == v92.a) throw w92("The request's data is null.")
            startType.start()
            if (flag == 0) {
                startType.a()
            }
            val target = request.c
            if (target != null) {
                val targetRequest = target.k as ec1
                val targetView = target.l as yh
                // The placeholder is shown only when the kx2.i lookup on the target's request is
                // true; otherwise uh gets null.
                val placeholder = if (pg1.x(targetRequest, kx2.i) as Boolean) targetView.j() else null
                targetView.n(uh(placeholder))
            }
            val size = request.l.d()
            val result: ic1 = withContext(request.f, n9(request, this, size, listener, null, null, 4))
            // mf3 results are shown on the target, and er0 results go to handleResult.
            when (result) {
                is mf3 -> request.c?.let { (it.l as yh).n(uh(toPainter(result.image, request.context).drawable)) }
                is er0 -> handleResult(result, request.c, listener)
            }
            result
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            val defaults = er0(null, request, throwable)
            handleResult(defaults, request.c, listener)
            defaults
        } finally {
            startType.b()
        }
    }

    suspend fun execute(request: ec1): ic1 {
        // Runs inline with flag 1 only when request.l is not ps2 and no lifecycle is attached;
        // otherwise the work goes through coroutineScope.
        if (request.l !is ps2 && pg1.x(request, hc1.e) == null) {
            return runRequest(request, 1)
        }
        return coroutineScope(m(this, request, null, 15))
    }

    fun lazyValue(): js2 = config.d.value

    fun handleResult(er: er0, requestService: te1?, listener: u5) {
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
