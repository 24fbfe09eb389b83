/*
 * Receives per-frame time in milliseconds and nanoseconds with a framerate scale.
 */
package unnamed;

public interface Updatable {

	public void update(long timeStampMillis, long timeStampNanos, float framerateScale);

}
