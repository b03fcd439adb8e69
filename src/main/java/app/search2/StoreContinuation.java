/*
 * Resumption state for the static FiltersSource.retryOnIoError: invokeSuspend records the result,
 * sets label's sign bit to flag a resumption, and re-enters retryOnIoError with this continuation.
 */
package app.search2;

import C1.ContinuationImpl;

public final class StoreContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final FiltersSource source;

   public StoreContinuation(FiltersSource source, ContinuationImpl completion) {
      super(completion);
      this.source = source;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.source.retryOnIoError(null, this);
      return result;
   }
}
