/*
 * Suspension state for CheckoutFlow.processCheckout, keeping a flow, a Party and an index between
 * steps. invokeSuspend records the result, sets label's sign bit, and re-enters processCheckout,
 * which may throw PaymentException.
 */
package app.booking8;

import C1.ContinuationImpl;

import app.event.Party;

import payment.PaymentException;

public final class SyncPagesContinuation extends ContinuationImpl {
   public Object result;
   public CheckoutFlow savedFlow;
   public Party savedParty;
   public int savedIndex;
   public int label;
   public final CheckoutFlow flow;

   public SyncPagesContinuation(CheckoutFlow flow, ContinuationImpl completion) {
      super(completion);
      this.flow = flow;
   }

   @Override
   public final Object invokeSuspend(Object result) throws PaymentException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.flow.processCheckout(null, 0, null, this);
      return result;
   }
}
