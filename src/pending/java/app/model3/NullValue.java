/*
 * Single NullableText whose describe, and so its toString, always gives the text "null";
 * serializer() returns NullValueSerializer.
 */
package app.model3;

public final class NullValue extends NullableText {
   public static final NullValue INSTANCE;

   static {
      // Created once when the class is initialized, so every use of INSTANCE refers to this one
      // object.
      NullValue instance = new NullValue();
      INSTANCE = instance;
   }

   public final f2.a_2 serializer() {
      return NullValueSerializer.INSTANCE;
   }

   @Override
   public final String describe() {
      return "null";
   }

   @Override
   public final boolean isNull() {
      return false;
   }
}
