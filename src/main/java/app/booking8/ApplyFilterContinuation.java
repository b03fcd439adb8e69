package app.booking8;

import C1.ContinuationImpl;

import app.payment.PaymentState2;

import payment.PaymentSession;

/**
 * Suspension state for PaymentProcessor.applyStateUpdate, keeping a PaymentState2 and a
 * PaymentSession between steps. invokeSuspend records the result, sets label's sign bit to flag a
 * resumption, and re-enters applyStateUpdate with this continuation.
 */
public final class ApplyFilterContinuation extends ContinuationImpl {
   public PaymentState2 savedState;
   public PaymentSession savedSession;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public ApplyFilterContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.applyStateUpdate(null, null, false, this);
      return result;
   }
}
