/*
 * Stand-in for the image library's painter side that DataStoreCoroutine variant 0 drives: the
 * painter's state holder (ImageStateHolder, whose load status a subcomposed image shows) with its
 * optional preview loader, its input (loader and request), the states it publishes (ImageState is
 * the load Status; SuccessState is ready, ErrorState failed) and the painter of an image (an
 * ImageSource of a Drawable, as the UI stand-in draws Android views).
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

typealias ImageState = Status

class SuccessState(painter: ImageSource, val result: SuccessResult) : StatusReady(painter)

class ErrorState(painter: ImageSource?, val result: ErrorResult) : StatusFailed(painter)

fun toPainter(image: Any, context: Context) = ImageSource(BitmapDrawable(context.resources, image as Bitmap))

class ImageInput(val loader: ImageLoaderImpl, val request: ImageRequest)

/** Gives the state to show in a preview, in place of a load. */
interface PreviewLoader {
    suspend fun handle(loader: ImageLoaderImpl, request: ImageRequest): ImageState
}

/** handle called with an explicit continuation: the state, or COROUTINE_SUSPENDED. */
fun PreviewLoader.load(loader: ImageLoaderImpl, request: ImageRequest, completion: Continuation<*>): Any? =
    startSuspend(completion) { handle(loader, request) }

/** execute called with an explicit continuation: the result, or COROUTINE_SUSPENDED. */
fun ImageLoaderImpl.execute(request: ImageRequest, completion: Continuation<*>): Any? =
    startSuspend(completion) { execute(request) }

/** Publishes its states in status, idle until the first. */
class ImageStateHolder(val previewLoader: PreviewLoader?) {
    @JvmField val status = StatusFlow(StatusIdle)

    fun updateState(state: ImageState) {
        status.current.value = state
    }

    /** In a preview the request runs at once on the caller's thread. */
    fun prepareRequest(request: ImageRequest, isPreview: Boolean): ImageRequest = ImageRequest.newBuilder(request).apply {
        if (isPreview) {
            f = EmptyCoroutineContext
            g = EmptyCoroutineContext
        }
    }.a()
}
