/*
 * Wraps a v53 made by cb0.h with 16, 1 and DROP_OLDEST. emit may suspend and then returns
 * COROUTINE_SUSPENDED, otherwise ks3.a. tryEmit hands the event over without suspending.
 */
package unnamed;

public final class EventChannel {
    public final v53 channel;

    public EventChannel() {
        this.channel = cb0.h(16, 1, xr.DROP_OLDEST);
    }

    /** Olayı kanala gönderir; gerekirse askıya alır. */
    public final Object emit(cg1 value, x50 completion) {
        Object l = this.channel.l(value, completion);
        return l == f70.COROUTINE_SUSPENDED ? l : ks3.a;
    }

    /** Olayı askıya almadan kanala iletir. */
    public final void tryEmit(cg1 event) {
        this.channel.q(event);
    }
}
