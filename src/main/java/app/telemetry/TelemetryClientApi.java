/*
 * Declares two API descriptors, client notification and client telemetry, built once during class
 * initialization. It also defines a client API type whose constructor hands context, descriptor,
 * options and settings directly to i_2.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.api.GoogleApi;

public final class TelemetryClientApi extends GoogleApi {
   public static final Api CLIENT_NOTIFICATION_API;
   public static final Api CLIENT_TELEMETRY_API;

   static {
      // Each API gets its own key and a builder selected by kind (0 = notification, 1 = telemetry).
      Api.ClientKey notificationKey = new Api.ClientKey();
      TelemetryClientBuilder notificationBuilder = new TelemetryClientBuilder(0);
      CLIENT_NOTIFICATION_API = new Api("ClientNotification.API", notificationBuilder, notificationKey);
      Api.ClientKey telemetryKey = new Api.ClientKey();
      TelemetryClientBuilder telemetryBuilder = new TelemetryClientBuilder(1);
      CLIENT_TELEMETRY_API = new Api("ClientTelemetry.API", telemetryBuilder, telemetryKey);
   }

   public TelemetryClientApi(Context context, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
      super(context, api, options, settings);
   }
}
