/*
 * Resumption frame for AccountApi.sendRequest. l saves the result, ORs Integer.MIN_VALUE into
 * label and calls sendRequest again with this. L$0 is a slot for an ApiRequest that this class
 * never writes.
 */
package app.account2;

import app.api2.ApiRequest;
import app.registration.RegistrationException;

public final class ContinuationRequestA extends C1.c_2 {
   public ApiRequest L$0;
   public Object result;
   public final AccountApi service;
   public int label;

   public ContinuationRequestA(AccountApi service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) throws RegistrationException {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.sendRequest(null, this);
   }
}
