/*
 * Resumption record for Quoter.quote: l keeps the incoming result in a public field, marks the
 * label, and calls quote again with a null first argument and this object.
 */
package app.route;

import C1.c_2;

public final class ConfirmContinuation extends c_2 {
   public final Quoter owner;
   public Object result;
   public int label;

   public ConfirmContinuation(Quoter owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      // Flags the call as a resumption of this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.quote(null, this);
   }
}
