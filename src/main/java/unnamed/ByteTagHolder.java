/*
 * Holds one shared ByteTag built from the byte 17.
 */
package unnamed;

public final class ByteTagHolder {
    public static final ByteTag tag = new ByteTag((byte) 17);
}
