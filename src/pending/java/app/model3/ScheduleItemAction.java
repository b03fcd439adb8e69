/*
 * JsonCodec subclass that passes its configuration and ProfileCallback to the parent constructor
 * without change.
 */
package app.model3;

import app.buffer.ProfileCallback;

public final class ScheduleItemAction extends JsonCodec {
   public ScheduleItemAction(V.e_2 configuration, ProfileCallback callback) {
      super(configuration, callback);
   }
}
