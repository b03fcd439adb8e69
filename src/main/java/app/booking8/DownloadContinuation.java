/*
 * Suspension state for VisitResolver.resolveVisit. Resuming stores the incoming value, sets
 * label's sign bit to mark a resumption, and calls resolveVisit again with this object.
 */
package app.booking8;

import C1.ContinuationImpl;

import app.geo.Place;

import app.geo.Room;

import app.equipment.EquipmentId;

public final class DownloadContinuation extends ContinuationImpl {
   /**
    * These fields keep resolveVisit's locals between suspension points: an object, a Room, a
    * Place, an EquipmentId, a flag and a long.
    */
   public Object savedObj;
   public Room savedRoom;
   public Place savedPlace;
   public EquipmentId savedEquipmentId;
   public boolean savedFlag;
   public long savedLong;
   public Object result;
   public int label;
   public final VisitResolver resolver;

   public DownloadContinuation(VisitResolver resolver, ContinuationImpl completion) {
      super(completion);
      this.resolver = resolver;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      result = this.resolver.resolveVisit(null, null, null, false, null, this);
      return result;
   }
}
