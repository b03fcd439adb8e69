/*
 * Resumption record for RouteRepository.loadWithRetry with public slots for a long stamp, a
 * collected value and two arguments; l keeps the result, marks the label and re-enters
 * loadWithRetry with null, 0L and null arguments plus itself.
 */
package app.route;

import C1.c_2;

public final class ReserveContinuation extends c_2 {
   public long stamp;
   public app.schedule2.ScheduleMode collected;
   public Object firstArg;
   public Object secondArg;
   public Object result;
   public int label;
   public final RouteRepository owner;

   public ReserveContinuation(RouteRepository owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      // Flags the call as a resumption of this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.loadWithRetry(null, 0L, null, this);
   }
}
