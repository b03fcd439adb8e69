package app.booking8;

import C1.ContinuationImpl;

import app.payment.PaymentMethodInfo;

import app.payment.PaymentState2;

import payment.PaymentCommand;

import payment.PaymentSession;

/**
 * Suspension state for PaymentProcessor.syncAttempt. invokeSuspend records the result, sets
 * label's sign bit to flag a resumption, and re-enters syncAttempt with this continuation.
 */
public final class ProcessContinuation extends ContinuationImpl {
   /**
    * Saved locals that must survive a suspension: two processor references, the command, method
    * info, payment state and session in use when syncAttempt last paused.
    */
   public PaymentProcessor savedProcessor;
   public PaymentCommand savedCommand;
   public PaymentMethodInfo savedMethodInfo;
   public PaymentState2 savedState;
   public PaymentProcessor savedProcessor2;
   public PaymentSession savedSession;
   public int label;
   public Object result;
   public final PaymentProcessor processor;

   public ProcessContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.syncAttempt(null, null, null, null, this);
      return result;
   }
}
