/*
 * Resumption frame for AccountApi.removeAccount. l keeps the delivered result, sets the sign bit
 * of label and calls removeAccount again with a null argument and this. A RegistrationException
 * passes straight out.
 */
package app.account2;

import app.registration.RegistrationException;

public final class ContinuationRequestD extends C1.c_2 {
   public Object result;
   public final AccountApi service;
   public int label;

   public ContinuationRequestD(AccountApi service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) throws RegistrationException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.removeAccount(null, this);
   }
}
