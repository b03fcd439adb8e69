/*
 * Resumption record for RouteRepository.queryRoute with public slots for a repository and a
 * source; l keeps the result, marks the label and re-enters queryRoute with two null arguments
 * plus itself.
 */
package app.route;

import C1.c_2;

public final class LoadContinuation extends c_2 {
   public RouteRepository repository;
   public app.schedule.TimeWindow source;
   public Object result;
   public int label;
   public final RouteRepository owner;

   public LoadContinuation(RouteRepository owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      // Flags the call as a resumption of this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.queryRoute(null, null, this);
   }
}
