/*
 * Binder wrapper that NotificationTelemetryClient.c creates when no in-process implementation
 * exists.
 */
package app.telemetry;

import android.os.IBinder;

public final class NotificationTelemetryService extends H0.a_2 {
   public NotificationTelemetryService(IBinder binder, String descriptor) {
      super(binder, descriptor);
   }
}
