/*
 * Returns the SchedulePreselectionSerializer singleton as this companion's serializer.
 */
package app.navigation;

import validation.KSerializer;

public final class TimeSerializerCompanion {
   public final KSerializer serializer() {
      return SchedulePreselectionSerializer.INSTANCE;
   }
}
