/*
 * Resumption frame for ApiService.listKeys. l saves the delivered result, sets the sign bit of
 * label without touching its other bits, and calls listKeys again with itself.
 */
package app.account2;

import app.api.ApiService;

public final class ContinuationAwaitB extends C1.c_2 {
   public Object result;
   public final ApiService service;
   public int label;

   public ContinuationAwaitB(ApiService service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.listKeys(this);
   }
}
