/*
 * Suspension state for PaymentProcessor.scheduleRetry, keeping a session, a processor and a long
 * between steps. invokeSuspend records the result, sets label's sign bit to flag a resumption, and
 * re-enters scheduleRetry with this continuation.
 */
package app.booking8;

import C1.ContinuationImpl;

import payment.PaymentSession;

public final class DelayContinuation extends ContinuationImpl {
   public PaymentSession savedSession;
   public PaymentProcessor savedProcessor;
   public long savedLong;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public DelayContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.scheduleRetry(null, 0L, this);
      return result;
   }
}
