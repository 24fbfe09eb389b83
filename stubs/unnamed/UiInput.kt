/*
 * Stands in for the UI toolkit's input pieces the handler reaches: a text field's selection
 * session (TextFieldSession with its value, selection controller and offset recorder), pointer
 * samples and the drag position tracker, and the coroutine mutex (SuspendLock, over kotlinx's Mutex).
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import java.util.function.Consumer
import kotlinx.coroutines.sync.Mutex

class AnnotatedText(@JvmField val content: String)

/** A text field's value: the text, its selection (start in the high, end in the low 32 bits) and composition. */
data class TextValue(@JvmField val text: AnnotatedText, @JvmField val selection: Long, @JvmField val composition: Long?)

object TextRanges {
    @JvmStatic
    fun pack(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xffffffffL)
}

enum class HandleState { None, Selection }

/** The selection's visible state: selecting, toolbar shown, which handle is dragged. */
class SelectionController {
    var selecting = false
    var toolbarVisible = false
    var handleState = HandleState.None

    /** The dragged handle's position (packed offset). */
    @JvmField var handlePosition = 0L

    /** The magnifier's source centre: the dragged handle, unspecified while none is dragged or the magnifier has no size. */
    fun magnifierCenter(size: PackedSize): Long =
        if (handleState == HandleState.None || size.packed == 0L) 0x7FC00000_7FC00000L else handlePosition
}

/** Records the offsets a gesture passed over (for haptic feedback). */
class OffsetRecorder {
    @JvmField val offsets = ArrayList<Int>()
    fun record(offset: Int) {
        offsets += offset
    }
}

class TextFieldState(@JvmField val onValueChange: Consumer<TextValue>)

class TextFieldSession(
    @JvmField val current: TextValue,
    @JvmField val state: TextFieldState,
    @JvmField val editable: Boolean,
    @JvmField val selectionController: SelectionController = SelectionController(),
    @JvmField val offsetRecorder: OffsetRecorder = OffsetRecorder(),
)

/** A pointer's sample: its position packed as two floats (x high, y low). */
class PointerSample(@JvmField val position: Long)

class PointerOffset(@JvmField val packed: Long)

enum class TrackKinds { PRIMARY }

/** Keeps the positions a drag went through. */
class PositionTracker {
    @JvmField val positions = ArrayList<Long>()
    fun add(position: Long, kind: TrackKinds) {
        positions += position
    }
}

class DragSession(@JvmField val tracker: PositionTracker = PositionTracker())

class LockOwner

/** The coroutine mutex (kotlinx's, by delegation) with the owner slot its cancellation handler clears. */
class SuspendLock : Mutex by Mutex() {
    @Volatile
    @JvmField
    var owner: Any? = null

    companion object {
        @JvmField
        val OWNER: AtomicReferenceFieldUpdater<SuspendLock, Any> =
            AtomicReferenceFieldUpdater.newUpdater(SuspendLock::class.java, Any::class.java, "owner")
    }
}
