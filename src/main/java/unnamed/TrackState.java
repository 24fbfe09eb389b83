/*
 * Bundles per-track objects taken from an Track: the sample queue, outputs, and a mutable index and
 * pending format. The constructor sets isVideo when info.b is 2, flags ITU-T T.35 caption metadata
 * by MIME type, and creates a TrueHdSampleRechunker only for TrueHD audio.
 */
package unnamed;

import java.util.Objects;

/**
 * Bir parçanın durumu; TrueHD ses için yeniden parçalayıcı tutar.
 */
public final class TrackState {
    public final Track trackInfo;
    public final SampleQueue sampleQueue;
    public final TrackOutput outputs;
    public int trackIndex;
    public final boolean isVideo;
    public TrackFormat pendingFormat;
    public final boolean hasCaptionMeta;
    public final TrueHdSampleRechunker trueHdParser;

    public TrackState(Track info, SampleQueue queue, TrackOutput out) {
        trackInfo = info;
        sampleQueue = queue;
        outputs = out;
        boolean isVideo = info.b == 2;
        TrackFormat format = info.g;
        this.isVideo = isVideo;
        hasCaptionMeta = Objects.equals(format.p, "application/x-itut-t35");
        // Null for every other format, so callers must check it before use.
        trueHdParser = "audio/true-hd".equals(format.p) ? new TrueHdSampleRechunker() : null;
    }
}
