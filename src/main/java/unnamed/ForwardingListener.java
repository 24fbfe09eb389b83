/*
 * An i12 that implements n33 by passing every x33 event from g0 to the handler.
 */
package unnamed;

public final class ForwardingListener extends i12 implements n33 {
    public final x11 handler;

    public ForwardingListener(x11 handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void g0(x33 event) {
        this.handler.a(event);
    }
}
