/*
 * Binder wrapper that TelemetryClient.c creates when no in-process implementation exists.
 */
package app.telemetry;

import android.os.IBinder;

public final class TelemetryService extends H0.a_2 {
   public TelemetryService(IBinder binder, String descriptor) {
      super(binder, descriptor);
   }
}
