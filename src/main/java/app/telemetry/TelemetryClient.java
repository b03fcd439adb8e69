/*
 * Client for the client telemetry service, built on the com.google.android.gms common client base
 * class. The constructor fixes the id passed to that base and keeps the options object. The
 * overrides give the interface descriptor, the start action and the binder conversion. The
 * connection Bundle comes out empty whatever the options hold.
 */
package app.telemetry;

import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;

import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryClient extends com.google.android.gms.common.internal.a_2 {
   public final TelemetryLoggingOptions options;

   public TelemetryClient(Context context, Looper looper, ClientSettings bindingHolder, TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener) {
      // The fixed id 270 replaces the caller-supplied id that NotificationTelemetryClient accepts.
      super(context, looper, 270, bindingHolder, connectionCallbacks, failedListener);
      this.options = options;
   }

   @Override
   public final int b() {
      return 203400000;
   }

   @Override
   public final IInterface c(IBinder binder) {
      if (binder == null) {
         return null;
      } else {
         // A binder from this process yields its local TelemetryService; any other binder is
         // wrapped in a new TelemetryService with the same descriptor.
         IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
         return (IInterface)(local instanceof TelemetryService ? (TelemetryService)local : new TelemetryService(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService"));
      }
   }

   @Override
   public final com.google.android.gms.common.Feature[] f() {
      return com.google.android.gms.internal.base.zad.zab;
   }

   @Override
   public final Bundle g() {
      // getClass() throws NullPointerException when options is null; the Bundle returned is new
      // and empty on every call and carries nothing from options.
      this.options.getClass();
      return new Bundle();
   }

   @Override
   public final String j() {
      return "com.google.android.gms.common.internal.service.IClientTelemetryService";
   }

   @Override
   public final String k() {
      return "com.google.android.gms.common.telemetry.service.START";
   }

   @Override
   public final boolean l() {
      return true;
   }
}
