/*
 * Suspension state for PaymentProcessor.cancelPayment, keeping a PaymentSession and a processor
 * across suspensions. Resuming stores the value, sets label's sign bit to mark a resumption, and
 * calls cancelPayment again with this object.
 */
package app.booking8;

import C1.ContinuationImpl;

import payment.PaymentSession;

public final class UpdateContinuation extends ContinuationImpl {
   public PaymentSession savedSession;
   public PaymentProcessor savedProcessor;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public UpdateContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.cancelPayment(null, null, this);
      return result;
   }
}
