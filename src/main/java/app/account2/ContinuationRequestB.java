/*
 * Resumption frame for AccountApi.fetchProfile. l records the result, sets the sign bit of label
 * and calls fetchProfile again with this frame. L$0 holds an AccountApi reference that nothing
 * here writes.
 */
package app.account2;

import app.registration.RegistrationException;

public final class ContinuationRequestB extends C1.c_2 {
   public AccountApi L$0;
   public Object result;
   public final AccountApi service;
   public int label;

   public ContinuationRequestB(AccountApi service, C1.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.service.fetchProfile(this);
   }
}
