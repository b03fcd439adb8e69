/*
 * Returns AppTab's serializer by casting AppTab.serializerLazy to LazyValue and reading its value.
 */
package app.navigation;

import validation.KSerializer;
import app.tuples.LazyValue;

public final class AppTabCompanion {
   public final KSerializer serializer() {
      return (KSerializer)((LazyValue)AppTab.serializerLazy).getValue();
   }
}
