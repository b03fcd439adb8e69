/*
 * Returns AppScreen's serializer by casting serializerLazy to LazyValue and reading its value.
 */
package app.navigation;

import kotlinx.serialization.KSerializer;
import kotlin.Lazy;

public final class AppScreenCompanion {
   public final KSerializer serializer() {
      return (KSerializer)((Lazy)AppScreen.serializerLazy).getValue();
   }
}
