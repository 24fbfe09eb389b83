/*
 * Abstract base pairing an er2 descriptor with start and end values. Subclasses supply copy, and
 * describe returns the stored descriptor whatever argument it gets.
 */
package unnamed;

public abstract class TimedSource {

    public final er2 descriptor;

    public final long startUs;

    public final long endUs;

    public TimedSource(er2 descriptor, long startUs, long endUs) {
        this.descriptor = descriptor;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public abstract TimedSource copy();

    public er2 describe(rv2 emitFormat) {
        return descriptor;
    }
}
