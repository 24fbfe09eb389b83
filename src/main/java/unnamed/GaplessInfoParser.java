/*
 * Extracts encoder delay and padding from iTunSMPB gapless metadata into two public fields that
 * start at -1. readGaplessMetadata scans a t02 twice: first for yz frames whose c is exactly
 * iTunSMPB, then for fg1 frames that pass an hd0 filter. It feeds each frame's d text to
 * parseItunSmpb in order and stops at the first success. The fields change only on a successful
 * parse.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaplessInfoParser {
    /**
     * Needs a leading space, a skipped eight-digit hex field, then two captured eight-digit hex
     * fields; any trailing text is ignored. Example: " 00000000 00000210 00000A4C" gives delay 528
     * and padding 2636.
     */
    public static final Pattern ITUNES_PATTERN = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");
    public int encoderDelay = -1;
    public int encoderPadding = -1;

    public final boolean parseItunSmpb(String itunSmpbData) {
        Matcher matcher = ITUNES_PATTERN.matcher(itunSmpbData);
        if (matcher.find()) {
            try {
                String str = fu3.a;
                // Values from 80000000 up exceed Integer.MAX_VALUE, so parseInt throws. The catch
                // then yields false with both fields untouched.
                int parseInt = Integer.parseInt(matcher.group(1), 16);
                int parseInt2 = Integer.parseInt(matcher.group(2), 16);
                // A pair is rejected only when both values are zero or less. One positive value is
                // enough, and both are then stored.
                if (parseInt <= 0) {
                    if (parseInt2 <= 0) {
                        return false;
                    }
                }
                this.encoderDelay = parseInt;
                this.encoderPadding = parseInt2;
                return true;
            } catch (NumberFormatException unused) {
            }
        }
        return false;
    }

    /**
     * Boşluksuz bilgiyi önce "iTunSMPB" yorum çerçevelerinden, bulunamazsa
     * süzgeçten geçen iç çerçevelerden okur ve üye alanlara yazar.
     */
    public final void readGaplessMetadata(t02 metadata) {
        metadata.getClass();
        wc1 commentFrames = ad1.j();
        s02[] entries = metadata.a;
        int length = entries.length;
        for (int i = 0; i < length; i++) {
            s02 entry = entries[i];
            s02 match = null;
            if (yz.class.isAssignableFrom(entry.getClass())) {
                s02 cast = (s02) yz.class.cast(entry);
                if (((yz) cast).c.equals("iTunSMPB")) {
                    match = cast;
                }
            }
            if (match != null) {
                commentFrames.b(match);
            }
        }
        xc1 commentIterator = commentFrames.f().listIterator(0);
        while (commentIterator.hasNext()) {
            // Returns at the first comment that parses, so later iTunSMPB comments are never read.
            if (parseItunSmpb(((yz) commentIterator.next()).d)) {
                return;
            }
        }
        sn2 filter = new hd0((byte) 2);
        wc1 internalFrames = ad1.j();
        s02[] entries2 = metadata.a;
        int length2 = entries2.length;
        for (int i2 = 0; i2 < length2; i2++) {
            s02 entry2 = entries2[i2];
            s02 internalFrame = null;
            if (fg1.class.isAssignableFrom(entry2.getClass())) {
                s02 cast = (s02) fg1.class.cast(entry2);
                if (filter.apply(cast)) {
                    internalFrame = cast;
                }
            }
            if (internalFrame != null) {
                internalFrames.b(internalFrame);
            }
        }
        xc1 internalIterator = internalFrames.f().listIterator(0);
        // The empty loop's condition advances the iterator and stops at the first frame that
        // parses.
        while (internalIterator.hasNext() && !parseItunSmpb(((fg1) internalIterator.next()).d)) {
        }
    }
}
