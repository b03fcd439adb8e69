/*
 * Resumption frame for AccountApi.submitForm. l stores the result, sets the sign bit of label and
 * calls submitForm again with two null arguments and this frame.
 */
package app.account2;

public final class ContinuationRequestF extends C1.c_2 {
   public Object result;
   public final AccountApi service;
   public int label;

   public ContinuationRequestF(AccountApi service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.submitForm(null, null, this);
   }
}
