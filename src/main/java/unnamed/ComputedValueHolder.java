/*
 * Adapts an x11 into a pu3 whose a passes the locals straight to computeFn. Equality, hash code
 * and text form all depend only on computeFn.
 */
package unnamed;

public final class ComputedValueHolder implements pu3 {
    public final x11 computeFn;

    public ComputedValueHolder(x11 computeFn) {
        this.computeFn = computeFn;
    }

    @Override
    public final Object a(xg2 locals) {
        return this.computeFn.a(locals);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComputedValueHolder)) {
            return false;
        }
        // Two holders compare equal whenever pg1.g accepts their functions, matching hashCode's
        // use of computeFn alone.
        if (!pg1.g(this.computeFn, ((ComputedValueHolder) obj).computeFn)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.computeFn.hashCode();
    }

    @Override
    public final String toString() {
        return "ComputedValueHolder(compute=" + this.computeFn + ")";
    }
}
