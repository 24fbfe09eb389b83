/*
 * Stand-ins for the outside types the media and small adapter classes use: metadata and its frames
 * (TrackMetadata, MetadataEntry, CommentFrame, InternalFrame), the frame filter (EntryPredicate,
 * MetadataFrameFilter), the immutable list, its builder and iterator; a Track with its TrackFormat,
 * SampleQueue, TrackOutput and TrueHdSampleRechunker; JSON elements (JsonElement, JsonEscaper,
 * JsonObjectFactory, ReadOnlyMapMarker); the composition's computed value parts (LocalValueHolder,
 * LocalValueMap), the modifier node and pointer listener parts (ModifierNode, PointerInputNode,
 * NodePointerEvent), a ByteTag, the enabled default (EnableableDefault) and a timed source's
 * descriptor and format (TimedSourceDescriptor, TimedSourceFormat).
 */
package unnamed

import android.graphics.Color

/** Metadata: its entries a. */
class TrackMetadata(@JvmField vararg val a: MetadataEntry)

/** A metadata entry. */
interface MetadataEntry

/** A comment frame: language b, description c, text d. */
class CommentFrame(@JvmField val b: String, @JvmField val c: String, @JvmField val d: String) : MetadataEntry

/** An internal frame: domain b, description c, text d. */
class InternalFrame(@JvmField val b: String, @JvmField val c: String, @JvmField val d: String) : MetadataEntry

/** A predicate. */
fun interface EntryPredicate {
    fun apply(value: Any?): Boolean
}

/** A frame filter by kind; only kind 2 is used: it keeps iTunes gapless (iTunSMPB) internal frames. */
class MetadataFrameFilter(kind: Byte) : EntryPredicate {
    override fun apply(value: Any?) = value is InternalFrame && value.b == "com.apple.iTunes" && value.c == "iTunSMPB"
}

/** An immutable list; j starts a builder. */
class ImmutableList(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size get() = items.size

    override fun get(index: Int) = items[index]

    override fun listIterator(index: Int) = UnmodifiableListIterator(items.listIterator(index))

    companion object {
        @JvmStatic
        fun builder() = ImmutableListBuilder()
    }
}

/** An immutable list's builder: b adds, f builds. */
class ImmutableListBuilder {
    private val items = ArrayList<Any?>()

    fun b(item: Any?) = apply { items += item }

    fun f() = ImmutableList(items.toList())
}

/** An unmodifiable list iterator. */
class UnmodifiableListIterator(iterator: ListIterator<Any?>) : ListIterator<Any?> by iterator

/** A track: its type b (2 is video) and format g. */
class Track(@JvmField val b: Int, @JvmField val g: TrackFormat)

/** A format: sample MIME type p. */
class TrackFormat(@JvmField val p: String?)

/** A track's sample queue. */
class SampleQueue

/** A track's outputs. */
class TrackOutput

/** The TrueHD sample rechunker. */
class TrueHdSampleRechunker

/** A JSON element that writes its own text. */
abstract class JsonElement {
    abstract fun writeJson(c: StringBuilder)
}

/** Writes a string as a quoted JSON string. */
object JsonEscaper {
    @JvmStatic
    fun escape(c: StringBuilder, text: String) {
        c.append('"')
        for (ch in text) when {
            ch == '"' || ch == '\\' -> c.append('\\').append(ch)
            ch < ' ' -> c.append("\\u%04x".format(ch.code))
            else -> c.append(ch)
        }
        c.append('"')
    }
}

/** The JSON object's companion. */
class JsonObjectFactory

/** Marks a read-only Kotlin map. */
interface ReadOnlyMapMarker

/** The composition locals in scope (UiToolkit.kt's LocalValues is the same under the toolkit's name). */
open class LocalValueMap(private val values: Map<Any, Any?>) {
    operator fun get(key: Any) = values[key]
}

/** A composition local's value holder: a reads it with the locals in scope. */
interface LocalValueHolder {
    fun a(locals: LocalValueMap): Any?
}

/** A modifier node. */
abstract class ModifierNode

/** A node that takes events through g0. */
interface PointerInputNode {
    fun g0(event: NodePointerEvent)
}

/** A pointer event. */
class NodePointerEvent

/** A tag by byte. */
data class ByteTag(@JvmField val a: Byte)

/** Enabled unless told otherwise. */
class EnableableDefault : Enableable {
    override fun isEnabled() = true
}

/** A timed source's descriptor. */
class TimedSourceDescriptor

/** The format a timed source is emitted in. */
class TimedSourceFormat
