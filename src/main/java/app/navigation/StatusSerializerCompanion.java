/*
 * Returns the shared AppRouteSerializer singleton as this companion's serializer.
 */
package app.navigation;

import kotlinx.serialization.KSerializer;

public final class StatusSerializerCompanion {
   public final KSerializer serializer() {
      return AppRouteSerializer.INSTANCE;
   }
}
