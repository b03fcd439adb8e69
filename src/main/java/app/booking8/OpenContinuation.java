package app.booking8;

import C1.ContinuationImpl;

import payment.PaymentSession;

/**
 * Suspension state for PaymentProcessor.markPending, keeping one PaymentSession across
 * suspensions. Resuming stores the incoming value, sets label's sign bit to mark a resumption, and
 * calls markPending again with this object.
 */
public final class OpenContinuation extends ContinuationImpl {
   public PaymentSession savedSession;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public OpenContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.markPending(null, this);
      return result;
   }
}
