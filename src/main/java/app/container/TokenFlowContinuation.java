/*
 * Carries resumption state for AuthTokenListener.runTokenFlow. invokeSuspend stores the incoming
 * value in handler and sets bit 31 of label, making it negative. It then re-enters runTokenFlow on
 * owner with six null or zero placeholders and itself. receiver shares owner's type but is a
 * separate field that this code never reads.
 */
package app.container;

import app.cart.Cart;
import coroutines.Continuation;
import app.cart.ItemKind;
import app.booking4.RepeatRule;

import java.util.List;

public final class TokenFlowContinuation extends Continuation {
    public AuthTokenListener receiver;
    public Object handler;
    public RepeatRule invmap;
    public int label;
    public Cart list;
    public String name;
    public final AuthTokenListener owner;
    public ItemKind type;
    public int index;
    public List collection;

    public TokenFlowContinuation(AuthTokenListener authTokenListener, Continuation continuation) {
        super(continuation);
        this.owner = authTokenListener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.handler = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.owner.runTokenFlow(null, 0, null, null, null, null, this);
    }
}
