/*
 * Declares two API descriptors, client notification and client telemetry, built once during class
 * initialization. It also defines a client API type whose constructor hands context, descriptor,
 * options and settings directly to i_2.
 */
package app.telemetry;

import android.content.Context;

import v0.o_2;

import x0.h_2;
import x0.i_2;

public final class TelemetryClientApi extends i_2 {
   public static final o_2 CLIENT_NOTIFICATION_API;
   public static final o_2 CLIENT_TELEMETRY_API;

   static {
      // Each API gets its own key and a builder selected by kind (0 = notification, 1 = telemetry).
      x0.d_2 notificationKey = new x0.d_2();
      TelemetryClientBuilder notificationBuilder = new TelemetryClientBuilder(0);
      CLIENT_NOTIFICATION_API = new o_2("ClientNotification.API", notificationBuilder, notificationKey);
      x0.d_2 telemetryKey = new x0.d_2();
      TelemetryClientBuilder telemetryBuilder = new TelemetryClientBuilder(1);
      CLIENT_TELEMETRY_API = new o_2("ClientTelemetry.API", telemetryBuilder, telemetryKey);
   }

   public TelemetryClientApi(Context context, o_2 api, x0.b_2 options, h_2 settings) {
      super(context, api, options, settings);
   }
}
