/*
 * Returns the NavigationStateSerializer singleton as this companion's serializer.
 */
package app.navigation;

import kotlinx.serialization.KSerializer;

public final class OwnerSerializerCompanion {
   public final KSerializer serializer() {
      return NavigationStateSerializer.INSTANCE;
   }
}
