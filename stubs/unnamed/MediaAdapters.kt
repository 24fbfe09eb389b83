/*
 * Stand-ins for the outside types the media and small adapter classes use: metadata and its
 * frames (t02, s02, yz, fg1), the frame filter (sn2, hd0), the immutable list and its builder
 * (ad1, wc1, xc1); a track with its format (hn3, z01, on3, nn3, lp3); colour helpers (bz, nq3);
 * JSON elements (JsonElement, JsonEscaper, JsonObjectFactory, gj1); the composition's computed
 * value parts (pu3, xg2), the modifier node and event listener parts (i12, n33, x33), a byte tag
 * (c9), the enabled default (EnableableDefault), the function marker (h21) and a timed source's
 * descriptor and format (er2, rv2).
 */
package unnamed

import android.graphics.Color

/** Metadata: its entries a. */
class t02(@JvmField vararg val a: s02)

/** A metadata entry. */
interface s02

/** A comment frame: language b, description c, text d. */
class yz(@JvmField val b: String, @JvmField val c: String, @JvmField val d: String) : s02

/** An internal frame: domain b, description c, text d. */
class fg1(@JvmField val b: String, @JvmField val c: String, @JvmField val d: String) : s02

/** A predicate. */
fun interface sn2 {
    fun apply(value: Any?): Boolean
}

/** A frame filter by kind; only kind 2 is used: it keeps iTunes gapless (iTunSMPB) internal frames. */
class hd0(kind: Byte) : sn2 {
    override fun apply(value: Any?) = value is fg1 && value.b == "com.apple.iTunes" && value.c == "iTunSMPB"
}

/** An immutable list; j starts a builder. */
class ad1(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size get() = items.size

    override fun get(index: Int) = items[index]

    override fun listIterator(index: Int) = xc1(items.listIterator(index))

    companion object {
        @JvmStatic
        fun j() = wc1()
    }
}

/** An immutable list's builder: b adds, f builds. */
class wc1 {
    private val items = ArrayList<Any?>()

    fun b(item: Any?) = apply { items += item }

    fun f() = ad1(items.toList())
}

/** An unmodifiable list iterator. */
class xc1(iterator: ListIterator<Any?>) : ListIterator<Any?> by iterator

/** A track: its type b (2 is video) and format g. */
class hn3(@JvmField val b: Int, @JvmField val g: z01)

/** A format: sample MIME type p. */
class z01(@JvmField val p: String?)

/** A track's sample queue. */
class on3

/** A track's outputs. */
class nn3

/** The TrueHD sample rechunker. */
class lp3

/** Colour space ids: h is the first id from which the toolkit's and Android's numbering differ. */
object bz {
    @JvmField val h = 16
}

/** Colour helpers: w0 turns a colour long into an sRGB ARGB int. */
object nq3 {
    @JvmStatic
    fun w0(color: Long) = Color.toArgb(color)
}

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
interface gj1

/** The composition locals in scope (UiToolkit.kt's LocalValues is the same under the toolkit's name). */
open class xg2(private val values: Map<Any, Any?>) {
    operator fun get(key: Any) = values[key]
}

/** A composition local's value holder: a reads it with the locals in scope. */
interface pu3 {
    fun a(locals: xg2): Any?
}

/** A modifier node. */
abstract class i12

/** A node that takes events through g0. */
interface n33 {
    fun g0(event: x33)
}

/** A pointer event. */
class x33

/** A tag by byte. */
data class c9(@JvmField val a: Byte)

/** Enabled unless told otherwise. */
class EnableableDefault : Enableable {
    override fun isEnabled() = true
}

/** Marks a function type. */
interface h21 : Function<Any?>

/** A timed source's descriptor. */
class er2

/** The format a timed source is emitted in. */
class rv2
