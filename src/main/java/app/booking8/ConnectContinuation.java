/*
 * Suspension state for PaymentProcessor.payByCarPlate, keeping a processor, a DoorClient and an
 * object between steps. Resuming stores the value, sets label's sign bit to mark a resumption, and
 * calls payByCarPlate again with this object.
 */
package app.booking8;

import C1.ContinuationImpl;

import app.bookings.dto.DoorClient;

public final class ConnectContinuation extends ContinuationImpl {
   public PaymentProcessor savedProcessor;
   public DoorClient savedClient;
   public Object result;
   public Object savedObj;
   public int label;
   public final PaymentProcessor processor;

   public ConnectContinuation(PaymentProcessor processor, ContinuationImpl completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.processor.payByCarPlate(null, null, this);
      return result;
   }
}
