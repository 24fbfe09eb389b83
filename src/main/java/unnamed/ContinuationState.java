/*
 * Holds a pending result for an owner and, when given one, hands control back to that owner.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ContinuationState extends ContinuationImpl {

	public int flags;

	public Object value;

	public final ContinuationOwner owner;

	public ContinuationState(ContinuationOwner owner, Continuation<?> completion) {
		super(completion);
		this.owner = owner;
	}

	public final @Override Object t(Object result) {
		// Store the result, set the sign bit of the flags and call back into the owner
		value = result;
		flags |= 1 << 31;
		// The owner receives null plus this object, so the result reaches it only through the
		// value field.
		return owner.resume(null, this);
	}

}
