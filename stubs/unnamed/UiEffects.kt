/*
 * Stands in for the UI toolkit's state and effect pieces: snapshot states (States, MutableValue,
 * FlowStates), a subcomposed image's scope and load status (AnimatedItem, StatusFlow, Status...,
 * StateContent, Checks), remembered scopes and disposable effects (Effects), pointer input
 * (PointerFilter, GestureHandler, PointerInputs: a view's touches become pointer events the handler
 * awaits) and the text magnifier (MagnifierSpec with its source and size callbacks).
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import android.widget.Magnifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.IntSize
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** A snapshot state: the state holder under the toolkit's name. */
class MutableValue(initial: Any?) : MutableState(initial)

object States {
    @JvmStatic
    fun mutable(initial: Any?) = MutableValue(initial)

    /** A remembered state that each pass sets to the latest value. */
    @JvmStatic
    fun updated(value: Any?, composer: UiComposer): MutableValue {
        val held = composer.rememberedValue()
        val state = if (held === SlotMarkers.EMPTY) MutableValue(value).also { composer.updateRememberedValue(it) } else held as MutableValue
        state.value = value
        return state
    }
}

/** How an image load stands: the image it shows, if any. */
sealed class Status(@JvmField val image: ImageSource?)
object StatusIdle : Status(null)
object StatusLoading : Status(null)
open class StatusReady(image: ImageSource) : Status(image)
open class StatusFailed(image: ImageSource?) : Status(image)

/** A load's status as a state flow: current holds the latest. */
class StatusFlow(initial: Status) {
    @JvmField val current = kotlinx.coroutines.flow.MutableStateFlow(initial)
}

/** The scope a subcomposed image's content runs in, over the holder that publishes its status. */
class AnimatedItem(@JvmField val owner: ImageStateHolder)

/** The content shown for a ready status. */
fun interface StateContent {
    fun render(scope: AnimatedItem, status: Status, composer: UiComposer, changed: Int)
}

object FlowStates {
    /** A remembered state holding the flow's value, read again on each pass (a state flow always has one, so initial is not needed). */
    @JvmStatic
    fun collect(flow: StatusFlow, initial: Any?, composer: UiComposer, changed: Int, defaults: Int) = States.updated(flow.current.value, composer)
}

object Checks {
    /** A when without a matching branch. */
    @JvmStatic
    fun unreachable(): Nothing = throw NoWhenBranchMatchedException()
}

/** Undoes an effect when it leaves or its key changes. */
fun interface DisposeHandle {
    fun dispose()
}

object Effects {
    /** A coroutine scope for the composition's work. */
    @JvmStatic
    fun rememberScope(composer: UiComposer) = TaskScope(SupervisorJob() + Dispatchers.Unconfined)

    /** Runs effect on the first pass and when key changes (after disposing what the last run returned). */
    @JvmStatic
    fun disposable(key: Any?, effect: UnaryCallback, composer: UiComposer) {
        val keyChanged = composer.changed(key)
        val held = composer.rememberedValue()
        if (keyChanged || held === SlotMarkers.EMPTY) {
            (held as? DisposeHandle)?.dispose()
            composer.updateRememberedValue(effect(Unit))
        }
    }
}

/** Kind 16: the pointer-input effect, whose disposal clears the pointer state. */
class ValueAction(@JvmField val state: MutableValue, @JvmField val kind: Byte) : UnaryCallback {
    override fun invoke(scope: Any?): Any? = DisposeHandle { state.value = null }
}

/** Which pointer changes a gesture follows. */
fun interface PointerFilter {
    fun accept(change: PointerInputChange): Boolean
}

/**
 * Follows the pointer: while an accepted pointer is down its position (a packed offset) is in
 * pointerState, and null once it is up; filter holds the latest PointerFilter. scope is the
 * composition's scope the gesture belongs to.
 */
class GestureHandler(
    @JvmField val scope: TaskScope, @JvmField val pointerState: MutableValue, @JvmField val filter: MutableValue,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() = awaitPointerEventScope {
        while (true) {
            val change = awaitPointerEvent().changes.firstOrNull() ?: continue
            if ((filter.value as PointerFilter).accept(change)) pointerState.value = if (change.pressed) change.position.packedValue else null
        }
    }
}

object PointerInputs {
    private const val JOB_TAG = 0x7f7f0003

    /** Runs the handler on the view it is applied to (a new run replaces the last), fed by its touches. */
    @JvmStatic
    fun install(key: Any?, handler: PointerInputEventHandler): UiModifier = ViewModifier { view ->
        (view.getTag(JOB_TAG) as? Job)?.cancel()
        val input = ViewPointerInput(view)
        val scope: PointerInputScope = input
        view.setTag(JOB_TAG, CoroutineScope(Dispatchers.Unconfined).launch(start = CoroutineStart.UNDISPATCHED) { with(handler) { scope.invoke() } })
        view.setOnTouchListener { _, e -> input.dispatch(e) }
    }
}

/** A view's touches as the pointer events a handler awaits. */
private class ViewPointerInput(private val view: View) : PointerInputScope, AwaitPointerEventScope {
    private var waiter: Continuation<PointerEvent>? = null
    private var last: PointerInputChange? = null
    override var currentEvent = PointerEvent(emptyList())
    override val density get() = view.resources.displayMetrics.density
    override val fontScale get() = view.resources.configuration.fontScale
    override val size get() = IntSize(view.width, view.height)
    override val extendedTouchPadding get() = Size.Zero
    override val viewConfiguration = object : ViewConfiguration {
        private val config = android.view.ViewConfiguration.get(view.context)
        override val longPressTimeoutMillis = android.view.ViewConfiguration.getLongPressTimeout().toLong()
        override val doubleTapTimeoutMillis = android.view.ViewConfiguration.getDoubleTapTimeout().toLong()
        override val doubleTapMinTimeMillis = 40L
        override val touchSlop = config.scaledTouchSlop.toFloat()
    }

    /** Runs block as its own coroutine (restricted to this scope), resuming the caller with its outcome. */
    override suspend fun <R> awaitPointerEventScope(block: suspend AwaitPointerEventScope.() -> R): R =
        suspendCoroutine { caller -> block.startCoroutine(this, Continuation(EmptyCoroutineContext) { caller.resumeWith(it) }) }

    override suspend fun awaitPointerEvent(pass: PointerEventPass): PointerEvent = suspendCoroutine { waiter = it }

    fun dispatch(e: MotionEvent): Boolean {
        val pressed = e.actionMasked != MotionEvent.ACTION_UP && e.actionMasked != MotionEvent.ACTION_CANCEL
        val change = PointerInputChange(
            PointerId(e.getPointerId(0).toLong()), e.eventTime, Offset(e.x, e.y), pressed,
            last?.uptimeMillis ?: e.eventTime, last?.position ?: Offset(e.x, e.y), last?.pressed ?: false, false,
        )
        last = change
        currentEvent = PointerEvent(listOf(change))
        waiter?.let { waiter = null; it.resume(currentEvent) }
        return true
    }
}

/** A size in pixels, width in the high and height in the low 32 bits. */
data class PackedSize(@JvmField val packed: Long) {
    val width get() = (packed ushr 32).toInt()
    val height get() = packed.toInt()

    companion object {
        @JvmStatic
        fun of(width: Int, height: Int) = PackedSize((width.toLong() shl 32) or (height.toLong() and 0xffffffffL))
    }
}

/** Kind 12: the magnifier's source centre, from the selection and the magnifier's size. */
class SourceAction(@JvmField val selection: SelectionController, @JvmField val size: MutableValue, @JvmField val kind: Byte) : Action {
    override fun invoke(): Any? = selection.magnifierCenter(size.value as PackedSize)
}

/** Kind 0: takes the magnifier's size in dp and keeps it in pixels of the density. */
class PositionAction(@JvmField val density: DisplayDensity, @JvmField val size: MutableValue, @JvmField val kind: Byte) : UnaryCallback {
    override fun invoke(dpSize: Any?): Any? {
        val dp = dpSize as PackedSize
        size.value = PackedSize.of((dp.width * density.density).roundToInt(), (dp.height * density.density).roundToInt())
        return Unit
    }
}

/**
 * The magnifier on the view it is applied to (one a view, kept in a view tag): its size (dp) goes
 * to onSizeChanged, and it shows at the source centre, or is dismissed while that is unspecified.
 */
class MagnifierSpec(@JvmField val sourceCenter: Action, @JvmField val onSizeChanged: UnaryCallback, @JvmField val kind: Byte) : UiModifier() {
    override fun applyTo(view: View) {
        val magnifier = view.getTag(MAGNIFIER_TAG) as? Magnifier ?: Magnifier.Builder(view).build().also { view.setTag(MAGNIFIER_TAG, it) }
        val d = view.resources.displayMetrics.density
        onSizeChanged(PackedSize.of((magnifier.width / d).roundToInt(), (magnifier.height / d).roundToInt()))
        val center = sourceCenter() as Long
        if (center == Offset.Unspecified.packedValue) magnifier.dismiss()
        else magnifier.show(Float.fromBits((center ushr 32).toInt()), Float.fromBits(center.toInt()))
    }

    private companion object {
        const val MAGNIFIER_TAG = 0x7f7f0004
    }
}
