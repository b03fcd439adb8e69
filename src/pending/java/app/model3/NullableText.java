/*
 * Base for text values whose toString is whatever describe returns; the static Companion hands out
 * IdSerializer.
 */
package app.model3;

public abstract class NullableText extends k2.l_2 {
   public static final SerializerCompanion Companion = new SerializerCompanion();

   public abstract String describe();

   public abstract boolean isNull();

   @Override
   public String toString() {
      return this.describe();
   }
}
