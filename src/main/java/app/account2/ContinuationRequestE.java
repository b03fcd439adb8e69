/*
 * Resumption frame for AccountApi.changePassword. l saves the result, sets the high bit of label
 * and calls changePassword again with a null argument and itself. L$0 is an AccountApi slot that
 * nothing here writes.
 */
package app.account2;

import app.registration.RegistrationException;

public final class ContinuationRequestE extends C1.c_2 {
   public AccountApi L$0;
   public Object result;
   public final AccountApi service;
   public int label;

   public ContinuationRequestE(AccountApi service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) throws RegistrationException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.changePassword(null, this);
   }
}
