/*
 * Resumption state for the static FiltersSource.fetchFeatures: invokeSuspend stores the result,
 * sets the sign bit of label to flag a resumption, and re-enters fetchFeatures with this
 * continuation.
 */
package app.search2;

import C1.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final FiltersSource source;

   public FetchContinuation(FiltersSource source, ContinuationImpl completion) {
      super(completion);
      this.source = source;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.source.fetchFeatures(null, this);
      return result;
   }
}
