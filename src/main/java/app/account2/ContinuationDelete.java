/*
 * Resumption frame for ApiService.execute. l records the result, sets the high bit of label and
 * calls execute again with a null argument and itself. A CardReadException from execute passes
 * straight out.
 */
package app.account2;

import app.api.ApiService;
import app.reader.CardReadException;

public final class ContinuationDelete extends C1.c_2 {
   public Object result;
   public final ApiService service;
   public int label;

   public ContinuationDelete(ApiService service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) throws CardReadException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.execute(null, this);
   }
}
