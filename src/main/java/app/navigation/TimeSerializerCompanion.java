/*
 * Returns the SchedulePreselectionSerializer singleton as this companion's serializer.
 */
package app.navigation;

import kotlinx.serialization.KSerializer;

public final class TimeSerializerCompanion {
   public final KSerializer serializer() {
      return SchedulePreselectionSerializer.INSTANCE;
   }
}
