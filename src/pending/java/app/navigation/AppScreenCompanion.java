/*
 * Returns AppScreen's serializer by casting serializerLazy to LazyValue and reading its value.
 */
package app.navigation;

import validation.KSerializer;
import app.tuples.LazyValue;

public final class AppScreenCompanion {
   public final KSerializer serializer() {
      return (KSerializer)((LazyValue)AppScreen.serializerLazy).getValue();
   }
}
