/*
 * Returns the one shared ScheduleSlotActionSerializer.INSTANCE from every serializer() call.
 */
package app.model3;

public final class SerializerHolder {
   public final f2.a_2 serializer() {
      return ScheduleSlotActionSerializer.INSTANCE;
   }
}
