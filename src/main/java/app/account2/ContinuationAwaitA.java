/*
 * Resumption frame for ApiService.addKey. l stores the delivered result, sets the sign bit of
 * label, then calls addKey again with a null argument and this frame.
 */
package app.account2;

import app.api.ApiService;
import app.registration.KeyException;
import app.reader.CardReadException;

public final class ContinuationAwaitA extends C1.c_2 {
   public Object result;
   public final ApiService service;
   public int label;

   public ContinuationAwaitA(ApiService service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) throws KeyException, CardReadException {
      this.result = result;
      // The OR keeps the low bits and sets only the sign bit, so a label of 1 becomes -2147483647.
      this.label |= Integer.MIN_VALUE;
      return this.service.addKey(null, this);
   }
}
