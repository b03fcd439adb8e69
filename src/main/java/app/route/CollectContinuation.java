/*
 * Resumption record for RouteRepository.queryAllRoutes with public slots for a repository, a
 * request key, source and target collections and an iterator; l keeps the result, marks the label
 * and re-enters queryAllRoutes with two null arguments plus itself.
 */
package app.route;

import C1.c_2;

import java.util.Collection;
import java.util.Iterator;

public final class CollectContinuation extends c_2 {
   public RouteRepository repository;
   public ScheduleRequest key;
   public Collection source;
   public Collection target;
   public Iterator iterator;
   public Object result;
   public int label;
   public final RouteRepository owner;

   public CollectContinuation(RouteRepository owner, c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      // Flags the call as a resumption of this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.owner.queryAllRoutes(null, null, this);
   }
}
