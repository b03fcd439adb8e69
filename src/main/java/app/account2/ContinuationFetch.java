/*
 * Resumption frame for ApiService.newBookingCode. l stores the result, sets the sign bit of label
 * without changing its low bits, and calls newBookingCode again with a null argument and this.
 */
package app.account2;

import app.api.ApiService;

public final class ContinuationFetch extends C1.c_2 {
   public Object result;
   public final ApiService service;
   public int label;

   public ContinuationFetch(ApiService service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.newBookingCode(null, this);
   }
}
