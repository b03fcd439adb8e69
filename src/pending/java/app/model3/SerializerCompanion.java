/*
 * Returns the one shared IdSerializer.INSTANCE from serializer() on every call.
 */
package app.model3;

public final class SerializerCompanion {
   public final f2.a_2 serializer() {
      return IdSerializer.INSTANCE;
   }
}
