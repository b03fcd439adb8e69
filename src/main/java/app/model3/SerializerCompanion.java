/*
 * Returns the one shared IdSerializer.INSTANCE from serializer() on every call.
 */
package app.model3;

public final class SerializerCompanion {
   public final kotlinx.serialization.KSerializer serializer() {
      return IdSerializer.INSTANCE;
   }
}
