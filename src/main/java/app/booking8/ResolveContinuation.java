/*
 * Suspension state for PaymentProcessor.updateAgreementDate, keeping a PaymentSession and a
 * processor between steps. Resuming records the value, sets label's sign bit to flag a resumption,
 * and calls updateAgreementDate with this object.
 */
package app.booking8;

import C1.ContinuationImpl;

import payment.PaymentSession;

public final class ResolveContinuation extends ContinuationImpl {
   public PaymentSession savedSession;
   public PaymentProcessor savedProcessor;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public ResolveContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.updateAgreementDate(null, this);
      return result;
   }
}
