/*
 * Stand-in for Kotlin standard-library helpers the code calls under its own names: joining bytes
 * into a string (Encoding.encode) with the lambdas that format a byte (ByteTransform, DiffRequest:
 * two lowercase hex digits), a string template (StringFormat.enclose) and addAll (CollectionOps).
 */
package unnamed

object Encoding {
    /** Joins every byte's text with separator; defaults (the other join options) is unused. */
    @JvmStatic
    fun encode(bytes: ByteArray, separator: CharSequence, transform: (Byte) -> CharSequence, defaults: Int): String =
        bytes.joinToString(separator, transform = transform)
}

/** Formats a byte as two lowercase hex digits; kind is the lambda's index in its shared class. */
open class ByteTransform(@Suppress("UNUSED_PARAMETER") kind: Byte) : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = "%02x".format(b)
}

class DiffRequest(kind: Byte) : ByteTransform(kind)

object StringFormat {
    @JvmStatic
    fun enclose(value: Any?, prefix: String, suffix: String) = "$prefix$value$suffix"
}

object CollectionOps {
    /** Adds every element of from to to. */
    @JvmStatic
    fun addAll(from: Collection<Any?>, to: MutableCollection<Any?>) = to.addAll(from)
}
