/*
 * Suspension state for PaymentProcessor.startPayment, keeping an object and two strings across
 * suspensions. Resuming stores the value, sets label's sign bit to mark a resumption, and calls
 * startPayment again with this object.
 */
package app.booking8;

import C1.ContinuationImpl;

public final class LookupContinuation extends ContinuationImpl {
   public Object result;
   public Object savedObj;
   public String savedName;
   public String savedPath;
   public int label;
   public final PaymentProcessor processor;

   public LookupContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.startPayment(null, null, this);
      return result;
   }
}
