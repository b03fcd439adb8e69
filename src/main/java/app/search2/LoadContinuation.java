/*
 * Carries the suspended state of CategoryRepository.loadCategories: invokeSuspend stores the
 * resumed value, sets the sign bit of label to mark a resumption, and re-enters loadCategories
 * with this object.
 */
package app.search2;

import C1.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final CategoryRepository repository;

   public LoadContinuation(CategoryRepository repository, ContinuationImpl completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.repository.loadCategories(null, this);
      return result;
   }
}
