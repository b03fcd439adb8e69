/*
 * Runs one of three deferred setup jobs chosen by kind, using two untyped objects and one flag.
 * Kind 0 restores a list's scroll state, and kind 1 passes a location observer and the flag to
 * Bb_2.a. Every other kind configures the app's notification delegate and then always reports
 * completion through a TaskCompletionSource callback. run casts context and callback to the types
 * its branch expects, so each constructor must pair kind with matching objects.
 */
package app.booking5;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcelable;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.helpers.AppHelpers;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.appmetrica.analytics.impl.Bb_2;
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver;

import java.util.Set;

public final class NotificationSetupTask
        implements Runnable {

    public final Object context;

    public final Object callback;

    public final boolean enabled;

    public final int kind;

    /**
     * This constructor always picks the notification branch: kind 2 with a Context and a
     * TaskCompletionSource callback.
     */
    public NotificationSetupTask(Context requestId, boolean needsSync, TaskCompletionSource<Object> resultField) {
        this.kind = 2;
        this.context = requestId;
        this.enabled = needsSync;
        this.callback = resultField;
    }

    @Override
    public final void run() {
        boolean multiSelectionEnabled = this.enabled;
        Object callbackValue = this.callback;
        Object contextValue = this.context;
        switch (kind) {
            case 0: {
                Set set = BookingHostFragment.PLACE_FORMS;
                LinearLayoutManager manager = (LinearLayoutManager) callbackValue;
                Parcelable parcelable = (Parcelable) contextValue;
                // Saved list state takes priority. Only when there is none, and the flag is set,
                // is the list moved to position 0. With no state and the flag false, nothing
                // happens.
                if (parcelable != null) {
                    manager.onRestoreInstanceState(parcelable);
                } else if (multiSelectionEnabled) {
                    manager.scrollToPosition(0);
                }
                return;
            }
            case 1: {
                LocationControllerObserver locationControllerObserver = (LocationControllerObserver) callbackValue;
                Bb_2.a((Bb_2) contextValue, locationControllerObserver, multiSelectionEnabled);
                return;
            }
            default: {
                Context context = (Context) contextValue;
                TaskCompletionSource<Object> taskCallback = (TaskCompletionSource<Object>) callbackValue;
                try {
                    // Setup goes ahead only when the calling uid matches the app's own uid.
                    // Otherwise an error naming the package is logged and no settings change.
                    boolean sameUid = Binder.getCallingUid() == context.getApplicationInfo().uid;
                    if (!sameUid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                    } else {
                        // The preference is written before the delegate changes, so it is set even
                        // if a later step throws.
                        SharedPreferences.Editor edit = AppHelpers.INSTANCE.getFcmPreferences(context).edit();
                        edit.putBoolean("proxy_notification_initialized", true);
                        edit.apply();
                        NotificationManager systemService = context.getSystemService(NotificationManager.class);
                        // When the flag is true the manager is passed to C0.a_2.i. When false,
                        // C0.a_2.r is called only if the current delegate equals the package named
                        // in the check, so any other delegate is left alone.
                        if (multiSelectionEnabled) {
                            C0.a_2.i(systemService);
                        } else if ("com.google.android.gms".equals(systemService.getNotificationDelegate())) {
                            C0.a_2.r(systemService);
                        }
                    }
                } finally {
                    // taskCallback.trySetResult(null) runs on every path, including a failed uid check or a
                    // thrown exception, so whoever waits on the callback always gets a reply.
                    taskCallback.trySetResult(null);
                }
                return;
            }
        }
    }

    /**
     * General constructor. kind 0 expects a Parcelable or null and a LinearLayoutManager, and kind
     * 1 expects a Bb_2 and a LocationControllerObserver. Other values take the notification branch
     * and need a Context and a TaskCompletionSource, or run throws ClassCastException.
     */
    public NotificationSetupTask(Object invoke, Object outerType, boolean processedCallback, int kind) {
        this.kind = kind;
        this.context = invoke;
        this.callback = outerType;
        this.enabled = processedCallback;
    }
}
