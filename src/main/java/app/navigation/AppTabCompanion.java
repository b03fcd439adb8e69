/*
 * Returns AppTab's serializer by casting AppTab.serializerLazy to LazyValue and reading its value.
 */
package app.navigation;

import kotlinx.serialization.KSerializer;
import kotlin.Lazy;

public final class AppTabCompanion {
   public final KSerializer serializer() {
      return (KSerializer)((Lazy)AppTab.serializerLazy).getValue();
   }
}
