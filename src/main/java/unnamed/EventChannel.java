/*
 * Wraps a MutableSharedFlow with no replay, a buffer of 16 and DROP_OLDEST. emit may suspend and
 * then returns COROUTINE_SUSPENDED, otherwise Unit. tryEmit hands the event over without suspending.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class EventChannel {
    public final MutableSharedFlow<ChannelEvent> channel;

    public EventChannel() {
        this.channel = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.DROP_OLDEST);
    }

    /** Olayı kanala gönderir; gerekirse askıya alır. */
    public final Object emit(ChannelEvent value, Continuation<? super Unit> completion) {
        Object l = this.channel.emit(value, completion);
        return l == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? l : Unit.INSTANCE;
    }

    /** Olayı askıya almadan kanala iletir. */
    public final void tryEmit(ChannelEvent event) {
        this.channel.tryEmit(event);
    }
}
