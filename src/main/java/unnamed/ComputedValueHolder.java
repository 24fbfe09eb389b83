/*
 * Adapts a Function1 into a LocalValueHolder whose a passes the locals straight to computeFn.
 * Equality, hash code and text form all depend only on computeFn.
 */
package unnamed;

import java.util.Objects;
import kotlin.jvm.functions.Function1;

public final class ComputedValueHolder implements LocalValueHolder {
    public final Function1<LocalValueMap, Object> computeFn;

    public ComputedValueHolder(Function1<LocalValueMap, Object> computeFn) {
        this.computeFn = computeFn;
    }

    @Override
    public final Object a(LocalValueMap locals) {
        return this.computeFn.invoke(locals);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComputedValueHolder)) {
            return false;
        }
        // Two holders compare equal whenever Objects.equals accepts their functions, matching hashCode's
        // use of computeFn alone.
        if (!Objects.equals(this.computeFn, ((ComputedValueHolder) obj).computeFn)) {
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
