/*
 * Resumption record for MainController.fetchHighlights: l keeps the incoming result in a public
 * field, marks the label, and calls fetchHighlights again with a null first argument and this
 * object.
 */
package app.core;

import C1.c_2;

public final class ResultContinuation extends c_2 {
   public final MainController owner;
   public Object result;
   public int label;

   public ResultContinuation(MainController owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      // Flags the call as a resumption of this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchHighlights(null, this);
   }
}
