/*
 * An i12 that implements n33 by passing every x33 event from g0 to the handler.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ForwardingListener extends i12 implements n33 {
    public final Function1<x33, Object> handler;

    public ForwardingListener(Function1<x33, Object> handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void g0(x33 event) {
        this.handler.invoke(event);
    }
}
