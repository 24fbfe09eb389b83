/*
 * Abstract base pairing a TimedSourceDescriptor with start and end values. Subclasses supply copy,
 * and describe returns the stored descriptor whatever argument it gets.
 */
package unnamed;

public abstract class TimedSource {

    public final TimedSourceDescriptor descriptor;

    public final long startUs;

    public final long endUs;

    public TimedSource(TimedSourceDescriptor descriptor, long startUs, long endUs) {
        this.descriptor = descriptor;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public abstract TimedSource copy();

    public TimedSourceDescriptor describe(TimedSourceFormat emitFormat) {
        return descriptor;
    }
}
