/*
 * Carries the state of CategoryRepository.writeCache across suspensions: resuming stores the
 * incoming value, sets label's sign bit to flag a resumption, and re-enters the static writeCache
 * with this continuation.
 */
package app.search2;

import C1.ContinuationImpl;

import android.util.AtomicFile;

public final class WriteFileContinuation extends ContinuationImpl {
   /**
    * These saved fields keep writeCache's locals, including its AtomicFile and a long, alive
    * between suspension points.
    */
   public Object savedItems;
   public Object savedKey;
   public Object savedTemp;
   public Object savedValue;
   public Object savedEntry;
   public AtomicFile savedFile;
   public long savedOffset;
   public int label;
   public Object result;
   public final CategoryRepository repository;

   public WriteFileContinuation(CategoryRepository repository, ContinuationImpl completion) {
      super(completion);
      this.repository = repository;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = CategoryRepository.writeCache(this.repository, null, this);
      return result;
   }
}
