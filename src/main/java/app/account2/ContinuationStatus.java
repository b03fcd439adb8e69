/*
 * Resumption frame for ApiService.setDiscount. l saves the result, sets the sign bit of label and
 * calls setDiscount again with a null argument and this. L$0 is a String slot that nothing here
 * writes.
 */
package app.account2;

import app.api.ApiService;
import app.registration.DiscountException;

public final class ContinuationStatus extends C1.c_2 {
   public String L$0;
   public Object result;
   public final ApiService service;
   public int label;

   public ContinuationStatus(ApiService service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) throws DiscountException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.setDiscount(null, this);
   }
}
