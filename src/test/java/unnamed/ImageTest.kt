/*
 * Tests image loading through ImageLoaderImpl. execute decodes the same 7 by 5 PNG whether it is
 * given as a File, a path string or a byte array. It returns an ErrorResult when the data is null
 * or the file is missing, and a ViewTarget attached to the request is handed a null drawable
 * before the loaded bitmap. The second test drives the kind-0 DataStoreCoroutine body to publish
 * an ImageState into an ImageStateHolder and renders that state into a FrameLayout. It also checks
 * the error path and a PreviewLoader that supplies the state itself.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileNotFoundException
import javax.imageio.ImageIO
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageTest {
    private val context = RuntimeEnvironment.getApplication()
    private val loader = ImageLoaderImpl(ImageLoaderOptions())
    /**
     * The PNG is written once per test instance, 7 pixels wide and 5 high, so every successful
     * decode must report 7 to 5.
     */
    private val png = File(context.cacheDir, "a.png").also {
        ImageIO.write(BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", it)
    }
    /**
     * This file is never created, so loading it must fail with FileNotFoundException or produce an
     * ErrorState.
     */
    private val missing = File(context.cacheDir, "none.png")

    private fun request(data: Any?) = ImageRequest.Builder(context).apply { this.data = data }.a()
    /**
     * Throws ClassCastException if the loaded image is not a Bitmap, which is itself a failed
     * check.
     */
    private fun size(image: Any?) = (image as Bitmap).width to image.height

    /**
     * Calls the coroutine body directly with the suspendCoroutine continuation. If the body
     * finished without suspending, its result is passed on by hand so runBlocking can return. The
     * holder's published state is then read.
     */
    private fun load(holder: ImageStateHolder, data: Any?): ImageState? = runBlocking {
        suspendCoroutine<Any?> { c ->
            val r = DataStoreCoroutine(holder, ImageInput(loader, request(data)), null, 0).invoke(null, c)
            if (r !== COROUTINE_SUSPENDED) c.resume(r)
        }
        holder.status.current.value
    }

    @Test fun i1ExecuteDecodesOrGivesAnErrorResult() = runBlocking {
        assertEquals(7 to 5, size((loader.execute(request(png)) as SuccessResult).image))
        assertEquals(7 to 5, size((loader.execute(request(png.path)) as SuccessResult).image))
        assertEquals(7 to 5, size((loader.execute(request(png.readBytes())) as SuccessResult).image))
        assertEquals("The request's data is null.", (loader.execute(request(null)) as ErrorResult).throwable.message)
        assertTrue((loader.execute(request(missing)) as ErrorResult).throwable is FileNotFoundException)
        val shown = ArrayList<Any?>()
        // Records the bitmap, or null, of each state passed to n, so the order of placeholder and
        // result can be checked.
        val view = object : ViewTarget { override fun j() = null; override fun n(state: TargetState) { shown += (state.a as BitmapDrawable?)?.bitmap } }
        val image = (loader.execute(ImageRequest.Builder(context).apply { data = png; c = RequestService(request(png), view) }.a()) as SuccessResult).image
        // The target first receives a state with no drawable, then the decoded image.
        assertEquals(listOf(null, image), shown)
    }

    @Test fun d0PublishesTheImageState() {
        val holder = ImageStateHolder(null)
        val ok = load(holder, png) as SuccessState
        assertEquals(7 to 5, size(ok.result.image))
        val root = FrameLayout(context)
        // Composes the default content for the holder into root, so its first child should be an
        // ImageView showing the state's bitmap.
        UiComposer(context, root).compose { ComposeLambdaHandler(StateContent { a, _, c, _ -> UiKit.defaultContent(a, null, null, null, null, 0f, false, c, 0) }, 16).invoke(AnimatedItem(holder), it, 0) }
        assertSame(ok.result.image, ((root.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap)
        // A missing file gives an ErrorState that carries no image.
        assertNull((load(ImageStateHolder(null), missing) as ErrorState).image)
        // This PreviewLoader executes the request itself and wraps the result in a SuccessState,
        // so loading through a holder built with it must still yield the 7 by 5 image.
        val preview = object : PreviewLoader {
            override suspend fun handle(loader: ImageLoaderImpl, request: ImageRequest) =
                (loader.execute(request) as SuccessResult).let { SuccessState(toPainter(it.image, request.context), it) }
        }
        assertEquals(7 to 5, size((load(ImageStateHolder(preview), png) as SuccessState).result.image))
    }
}
