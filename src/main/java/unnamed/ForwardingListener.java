/*
 * A ModifierNode that implements PointerInputNode by passing every NodePointerEvent from g0 to the
 * handler.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ForwardingListener extends ModifierNode implements PointerInputNode {
    public final Function1<NodePointerEvent, Object> handler;

    public ForwardingListener(Function1<NodePointerEvent, Object> handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void g0(NodePointerEvent event) {
        this.handler.invoke(event);
    }
}
