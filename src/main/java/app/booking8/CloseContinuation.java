/*
 * Suspension state for PaymentProcessor.createAttempt. invokeSuspend records the result, sets
 * label's sign bit to flag a resumption, and re-enters createAttempt with this continuation.
 */
package app.booking8;

import C1.ContinuationImpl;

import payment.PaymentCommand;

import payment.PaymentSession;

public final class CloseContinuation extends ContinuationImpl {
   /**
    * Two separate session slots plus a processor and a command are kept, so createAttempt can hold
    * both sessions across a suspension.
    */
   public PaymentSession savedSession;
   public PaymentSession savedSession2;
   public PaymentProcessor savedProcessor;
   public PaymentCommand savedCommand;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public CloseContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.createAttempt(null, null, this);
      return result;
   }
}
