/*
 * Client for the client notification telemetry service, built on the com.google.android.gms common
 * client base class. The constructor passes context, looper, a caller-chosen id, the binding
 * holder and both callbacks straight to that base. The overrides supply the interface descriptor,
 * the start action string and the conversion of a raw binder into an interface object, and c and j
 * must name the same descriptor.
 */
package app.telemetry;

import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;

public final class NotificationTelemetryClient extends com.google.android.gms.common.internal.a_2 {
   @Override
   public final int b() {
      return 253600000;
   }

   @Override
   public final IInterface c(IBinder binder) {
      if (binder == null) {
         return null;
      } else {
         // queryLocalInterface returns an in-process implementation when the binder lives in this
         // process; otherwise the binder is wrapped in a NotificationTelemetryService under the
         // same descriptor.
         IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
         return (IInterface)(local instanceof NotificationTelemetryService ? (NotificationTelemetryService)local : new NotificationTelemetryService(binder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService"));
      }
   }

   @Override
   public final com.google.android.gms.common.Feature[] f() {
      return com.google.android.gms.internal.base.zad.zab;
   }

   @Override
   public final String j() {
      // Keep this equal to the descriptor queried in c so both refer to the same interface.
      return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
   }

   @Override
   public final String k() {
      return "com.google.android.gms.common.telemetry.notification.service.START";
   }

   @Override
   public final boolean l() {
      return true;
   }

   public NotificationTelemetryClient(Context context, Looper looper, int id, ClientSettings bindingHolder, ConnectionCallbacks connectionCallbacks, com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener) {
      super(context, looper, id, bindingHolder, connectionCallbacks, failedListener);
   }
}
