/*
 * Holds one shared c9 built from the byte 17.
 */
package unnamed;

public final class ByteTagHolder {
    public static final c9 tag = new c9((byte) 17);
}
