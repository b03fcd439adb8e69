/*
 * JsonCodec subclass that only passes its configuration and callback to the parent constructor.
 */
package app.model3;

import app.buffer.ProfileCallback;

public final class ScheduleSlotAction extends JsonCodec {
   public ScheduleSlotAction(V.e_2 configuration, ProfileCallback callback) {
      super(configuration, callback);
   }
}
