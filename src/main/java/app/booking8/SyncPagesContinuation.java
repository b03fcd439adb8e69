/*
 * Suspension state for CheckoutFlow.processCheckout, keeping a flow, a Party and an index between
 * steps. invokeSuspend records the result, sets label's sign bit, and re-enters processCheckout,
 * which may throw PaymentException.
 */
package app.booking8;

import C1.c_2;

import app.event.Party;

import payment.PaymentException;

public final class SyncPagesContinuation extends c_2 {
   public Object result;
   public CheckoutFlow savedFlow;
   public Party savedParty;
   public int savedIndex;
   public int label;
   public final CheckoutFlow flow;

   public SyncPagesContinuation(CheckoutFlow flow, c_2 completion) {
      super(completion);
      this.flow = flow;
   }

   @Override
   public final Object l(Object result) throws PaymentException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.flow.processCheckout(null, 0, null, this);
      return result;
   }
}
