/*
 * Carries resumption state for OrderApi.repeatOrder. invokeSuspend stores the incoming value in
 * state and sets bit 31 of label. It then calls repeatOrder on the same api, passing null, 0 and
 * null placeholders and itself as the continuation. This class's own code never reads items,
 * tracks or session.
 */
package dto;

import app.bookings.dto.OrderApi;
import coroutines.Continuation;
import app.cart.ItemKind;
import app.booking4.RepeatRule;

import java.util.ArrayList;

public final class RepeatOrderContinuation extends Continuation {
    public ArrayList items;
    public int label;
    public final OrderApi api;
    public ItemKind tracks;
    public RepeatRule session;
    public Object state;

    public RepeatOrderContinuation(OrderApi orderApi, Continuation continuation) {
        super(continuation);
        this.api = orderApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.api.repeatOrder(null, 0, null, null, null, null, this);
    }
}
