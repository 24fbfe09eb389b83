/*
 * Extracts encoder delay and padding from iTunSMPB gapless metadata into two public fields that
 * start at -1. readGaplessMetadata scans a TrackMetadata twice: first for CommentFrames whose c is
 * exactly iTunSMPB, then for InternalFrames that pass a MetadataFrameFilter. It feeds each frame's
 * d text to parseItunSmpb in order and stops at the first success. The fields change only on a
 * successful parse.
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
                String str = MediaUtil.DEVICE_DEBUG_INFO;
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
    public final void readGaplessMetadata(TrackMetadata metadata) {
        metadata.getClass();
        ImmutableListBuilder commentFrames = ImmutableList.builder();
        MetadataEntry[] entries = metadata.a;
        int length = entries.length;
        for (int i = 0; i < length; i++) {
            MetadataEntry entry = entries[i];
            MetadataEntry match = null;
            if (CommentFrame.class.isAssignableFrom(entry.getClass())) {
                MetadataEntry cast = (MetadataEntry) CommentFrame.class.cast(entry);
                if (((CommentFrame) cast).c.equals("iTunSMPB")) {
                    match = cast;
                }
            }
            if (match != null) {
                commentFrames.b(match);
            }
        }
        UnmodifiableListIterator commentIterator = commentFrames.f().listIterator(0);
        while (commentIterator.hasNext()) {
            // Returns at the first comment that parses, so later iTunSMPB comments are never read.
            if (parseItunSmpb(((CommentFrame) commentIterator.next()).d)) {
                return;
            }
        }
        EntryPredicate filter = new MetadataFrameFilter((byte) 2);
        ImmutableListBuilder internalFrames = ImmutableList.builder();
        MetadataEntry[] entries2 = metadata.a;
        int length2 = entries2.length;
        for (int i2 = 0; i2 < length2; i2++) {
            MetadataEntry entry2 = entries2[i2];
            MetadataEntry internalFrame = null;
            if (InternalFrame.class.isAssignableFrom(entry2.getClass())) {
                MetadataEntry cast = (MetadataEntry) InternalFrame.class.cast(entry2);
                if (filter.apply(cast)) {
                    internalFrame = cast;
                }
            }
            if (internalFrame != null) {
                internalFrames.b(internalFrame);
            }
        }
        UnmodifiableListIterator internalIterator = internalFrames.f().listIterator(0);
        // The empty loop's condition advances the iterator and stops at the first frame that
        // parses.
        while (internalIterator.hasNext() && !parseItunSmpb(((InternalFrame) internalIterator.next()).d)) {
        }
    }
}
