/*
 * Unit tests for several small media and graphics helpers, each building its own inputs with no
 * shared state. GaplessInfoParser reads encoder delay and padding from iTunSMPB values and leaves
 * both at -1 when no frame qualifies. TrackState derives video, caption and TrueHD flags from the
 * MIME type. PaintColorHelper applies packed color longs and blend modes to a Paint.
 * ReadOnlyJsonObject serializes its entries and rejects every write. The last test covers a few
 * one-method adapters.
 */
package unnamed

import android.graphics.BlendMode
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.Paint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * Feeds the frames to a fresh parser in the given order and returns encoderDelay to
     * encoderPadding.
     */
    private fun gapless(vararg frames: MetadataEntry) =
        GaplessInfoParser().run { readGaplessMetadata(TrackMetadata(*frames)); encoderDelay to encoderPadding }

    /**
     * An iTunSMPB value as the tests build it: a leading space, a zero field, then the delay and
     * padding as eight hex digits each.
     */
    private fun smpb(delay: String, padding: String) = " 00000000 $delay $padding"

    @Test
    fun readsGaplessInfoCommentsFirst() {
        val itunes = InternalFrame("com.apple.iTunes", "iTunSMPB", smpb("00000001", "00000002"))
        // The comment frame wins even though the iTunes internal frame comes first: hex 210 is 528
        // and A4C is 2636.
        assertEquals(528 to 2636, gapless(itunes, CommentFrame("eng", "iTunSMPB", smpb("00000210", "00000A4C"))))
        val otherDomain = InternalFrame("org.example", "iTunSMPB", smpb("00000003", "00000004"))
        val otherComment = CommentFrame("eng", "iTunNORM", smpb("00000005", "00000006"))
        // Without an iTunSMPB comment, the internal frame from the com.apple.iTunes domain is used
        // (1 and 2). The frame from another domain and the iTunNORM comment are ignored.
        assertEquals(1 to 2, gapless(otherComment, otherDomain, itunes))
    }

    @Test
    fun badGaplessInputLeavesUnset() {
        // Hex 80000000 is past Int.MAX_VALUE, so this delay is rejected.
        val outOfRange = CommentFrame("eng", "iTunSMPB", smpb("80000000", "00000001"))
        val noLeadingSpace = CommentFrame("eng", "iTunSMPB", "00000000 00000001 00000001")
        val zeros = CommentFrame("eng", "iTunSMPB", smpb("00000000", "00000000"))
        // None of the three frames is accepted, so both values stay at their unset -1.
        assertEquals(-1 to -1, gapless(outOfRange, noLeadingSpace, zeros))
    }

    @Test
    fun trackStateFromFormat() {
        // A track whose MIME type is application/x-itut-t35 is treated as video with caption
        // metadata and gets no TrueHD parser.
        val video = TrackState(Track(2, TrackFormat("application/x-itut-t35")), SampleQueue(), TrackOutput())
        assertTrue(video.isVideo && video.hasCaptionMeta)
        assertNull(video.trueHdParser)
        // audio/true-hd is neither video nor caption-bearing, but does get a TrueHD parser.
        val audio = TrackState(Track(1, TrackFormat("audio/true-hd")), SampleQueue(), TrackOutput())
        assertFalse(audio.isVideo || audio.hasCaptionMeta)
        assertNotNull(audio.trueHdParser)
    }

    @Test
    fun paintColors() {
        val paint = Paint()
        val helper = PaintColorHelper.INSTANCE
        // Packing an ARGB int gives an sRGB color long, which applyColor must turn back into the
        // same int color.
        val srgb = Color.pack(0x80112233.toInt())
        helper.applyColor(paint, srgb)
        assertEquals(0x80112233.toInt(), paint.color)
        paint.setColor(srgb)
        assertEquals(srgb, helper.adjustColorLong(paint))
        // As asserted, blend mode value 24 is applied as MULTIPLY.
        helper.applyBlendMode(paint, 24)
        assertEquals(BlendMode.MULTIPLY, paint.blendMode)
        val pq = Color.pack(0.5f, 0.25f, 0.125f, 1f, ColorSpace.get(ColorSpace.Named.BT2020_PQ))
        paint.setColor(pq)
        // For a BT.2020 PQ color, adjustColorLong returns the paint's color long plus one, as
        // asserted, whereas the sRGB color above comes back unchanged.
        assertEquals(pq + 1, helper.adjustColorLong(paint))
    }

    /**
     * An element that writes its integer as is, so serialized output can be compared exactly.
     */
    private fun number(n: Int) = object : JsonElement() {
        override fun writeJson(c: StringBuilder) {
            c.append(n)
        }
    }

    @Test
    fun readOnlyJsonObject() {
        val one = number(1)
        val json = ReadOnlyJsonObject(linkedMapOf<String, JsonElement>("a" to one, "b" to number(2)))
        // Entries are written in the map's iteration order, which the LinkedHashMap fixes as a
        // then b.
        assertEquals("""{"a":1,"b":2}""", json.toString())
        // A quote in a key is escaped, and an empty nested object is written as {}.
        assertEquals("""{"q\"":{}}""", ReadOnlyJsonObject(mapOf("q\"" to ReadOnlyJsonObject(emptyMap()))).toString())
        // Every mutating Map method, including the default methods putIfAbsent, merge and
        // replaceAll, must throw UnsupportedOperationException.
        val writes = listOf({ json.put("c", one) }, { json.remove("a") }, { json.clear() }, { json.putAll(emptyMap()) },
            { json.putIfAbsent("c", one) }, { json.merge("a", one) { x, _ -> x } }, { json.replaceAll { _, x -> x } })
        writes.forEach { assertThrows(UnsupportedOperationException::class.java) { it() } }
        assertEquals(2, json.size)
        // Looking up a non-String key returns false instead of throwing.
        assertFalse((json as Map<*, *>).containsKey(1))
        // The object equals a plain map with the same entries.
        assertEquals(json, mapOf("a" to one, "b" to json["b"]))
    }

    @Test
    fun smallAdapters() {
        val read: (LocalValueMap) -> Any? = { it["k"] }
        // Equality follows the wrapped function: the same lambda instance compares equal, while a
        // different lambda does not.
        val holder = ComputedValueHolder(read)
        assertEquals(5, holder.a(LocalValueMap(mapOf("k" to 5))))
        assertEquals(holder, ComputedValueHolder(read))
        assertNotEquals(holder, ComputedValueHolder { it })
        val seen = ArrayList<Any?>()
        val event = NodePointerEvent()
        // The listener passes the event on unchanged to its lambda.
        ForwardingListener { seen += it }.g0(event)
        assertEquals(listOf(event), seen)
        assertEquals(ByteTag(17), ByteTagHolder.tag)
        assertTrue(Enableable.DEFAULT.isEnabled())
    }
}
