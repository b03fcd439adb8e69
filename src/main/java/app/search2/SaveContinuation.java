/*
 * Holds the suspended state of SecureStore.save: resuming stores the incoming value, sets label's
 * sign bit to mark a resumption, and calls save again with this object, letting any AppException
 * propagate.
 */
package app.search2;

import C1.ContinuationImpl;

import app.domain.AppException;

import app.storage.SecureStore;

public final class SaveContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final SecureStore store;

   public SaveContinuation(SecureStore store, ContinuationImpl completion) {
      super(completion);
      this.store = store;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.store.save(null, null, null, this);
      return result;
   }
}
