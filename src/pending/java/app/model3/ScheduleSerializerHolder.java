/*
 * Returns the one shared ScheduleItemActionSerializer.INSTANCE from every serializer() call.
 */
package app.model3;

public final class ScheduleSerializerHolder {
   public final f2.a_2 serializer() {
      return ScheduleItemActionSerializer.INSTANCE;
   }
}
