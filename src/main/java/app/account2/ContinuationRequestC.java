/*
 * Resumption frame for AccountApi.updateAccount. l stores the result, sets the high bit of label
 * and calls updateAccount again with two null arguments and this frame.
 */
package app.account2;

public final class ContinuationRequestC extends C1.c_2 {
   public AccountApi L$0;
   public Object result;
   public final AccountApi service;
   public int label;

   public ContinuationRequestC(AccountApi service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.updateAccount(null, null, this);
   }
}
