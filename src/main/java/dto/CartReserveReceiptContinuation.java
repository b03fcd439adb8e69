/*
 * Carries resumption state for OrderApi.getCartReserveReceipt. invokeSuspend stores the resumed
 * value in item and sets bit 31 of label, which makes it negative. It then calls the method again
 * on the same api, with null and itself as the continuation.
 */
package dto;

import app.bookings.dto.OrderApi;
import app.cart.Cart;
import coroutines.Continuation;
import app.errors.ApiException;

public final class CartReserveReceiptContinuation extends Continuation {
    public Cart cart;
    public Object item;
    public int label;
    public final OrderApi api;

    public CartReserveReceiptContinuation(OrderApi orderApi, Continuation continuation) {
        super(continuation);
        this.api = orderApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.item = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.api.getCartReserveReceipt(null, this);
    }
}
