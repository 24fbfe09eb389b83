/*
 * Stand-in for the Kotlin lambda that formats a byte as two lowercase hex digits (ByteTransform),
 * handed to joinToString.
 */
package unnamed

/** Formats a byte as two lowercase hex digits; kind is the lambda's index in its shared class. */
class ByteTransform(@Suppress("UNUSED_PARAMETER") kind: Byte) : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = "%02x".format(b)
}
