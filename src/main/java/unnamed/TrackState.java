/*
 * Bundles per-track objects taken from an hn3: the sample queue, outputs, and a mutable index and
 * pending format. The constructor sets isVideo when info.b is 2, flags ITU-T T.35 caption metadata
 * by MIME type, and creates an lp3 only for TrueHD audio.
 */
package unnamed;

import java.util.Objects;

/**
 * Bir parçanın durumu; TrueHD ses için yeniden parçalayıcı tutar.
 */
public final class TrackState {
    public final hn3 trackInfo;
    public final on3 sampleQueue;
    public final nn3 outputs;
    public int trackIndex;
    public final boolean isVideo;
    public z01 pendingFormat;
    public final boolean hasCaptionMeta;
    public final lp3 trueHdParser;

    public TrackState(hn3 info, on3 queue, nn3 out) {
        trackInfo = info;
        sampleQueue = queue;
        outputs = out;
        boolean isVideo = info.b == 2;
        z01 format = info.g;
        this.isVideo = isVideo;
        hasCaptionMeta = Objects.equals(format.p, "application/x-itut-t35");
        // Null for every other format, so callers must check it before use.
        trueHdParser = "audio/true-hd".equals(format.p) ? new lp3() : null;
    }
}
