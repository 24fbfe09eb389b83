/*
 * Paint helpers reached through INSTANCE: read the color as a long with a low-bit adjustment, or
 * set blend mode and color after converting through BlendModes.toAndroidBlendMode and Color.toArgb.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public final class PaintColorHelper {
    public static final PaintColorHelper INSTANCE = new PaintColorHelper();

    /**
     * Returns the paint's color as a {@code long}; when its low six bits are
     * 16 or more they are incremented by one.
     */
    public final long adjustColorLong(Paint paint) {
        long color = paint.getColorLong();
        long alpha = color & 63L;
        // Example: low bits 20 become 21, while values 0 to 15 return the color unchanged.
        return alpha < 16L ? color : (color & ~63L) | (alpha + 1L);
    }

    public final void applyBlendMode(Paint paint, int modeOrdinal) {
        paint.setBlendMode(BlendModes.toAndroidBlendMode(modeOrdinal));
    }

    public final void applyColor(Paint paint, long color) {
        paint.setColor(Color.toArgb(color));
    }
}
