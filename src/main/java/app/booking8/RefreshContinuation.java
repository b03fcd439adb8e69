/*
 * Suspension state for PaymentProcessor.reconcilePayment, keeping a PaymentSession and a processor
 * between steps. invokeSuspend records the result, sets label's sign bit to flag a resumption, and
 * re-enters reconcilePayment with this continuation.
 */
package app.booking8;

import C1.ContinuationImpl;

import payment.PaymentSession;

public final class RefreshContinuation extends ContinuationImpl {
   public PaymentSession savedSession;
   public PaymentProcessor savedProcessor;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public RefreshContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.reconcilePayment(null, this);
      return result;
   }
}
