/*
 * Static wrappers around Android platform calls: notification channels created and looked up by
 * fixed ids, a notification builder bound to a channel, receiver registration, a media seek, a
 * StrictMode switch and focus-highlight switches. The string ids tie the methods together.
 * createBookingNotificationBuilder targets "bookings", which createBookingsChannel defines.
 * getAvailabilityChannel and getFallbackNotificationChannel look up the ids used by
 * createAvailabilityChannel and createFallbackChannel. A NotificationChannel built here only
 * exists on the device once it is passed to NotificationManager.createNotificationChannel.
 */
package app.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class PlatformHelper {
    /**
     * High importance lets notifications on this channel make sound and appear as heads-up.
     */
    public static NotificationChannel createAvailabilityChannel(String channelName) {
        return new NotificationChannel("com.google.android.gms.availability", channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static Notification.Builder createBookingNotificationBuilder(Context context) {
        // Notifications from this builder go to the "bookings" channel, so that channel must be
        // registered first or the system will not show them.
        return new Notification.Builder(context, "bookings");
    }

    public static NotificationChannel getFallbackNotificationChannel(NotificationManager notificationManager) {
        // Returns null until a channel with this id has been created on the manager.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createRemoteReservationsChannel(String channelName) {
        return new NotificationChannel("remote-reservations", channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, Handler scheduler) {
        // RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver; the null
        // permission adds no sender check, and onReceive runs on the scheduler's thread.
        return context.registerReceiver(receiver, filter, null, scheduler, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void doNothing() {}

    /**
     * The value is the duration in milliseconds after which the system cancels the posted
     * notification.
     */
    public static void setTimeout(Notification.Builder builder, long nextPlainNotificationId) {
        builder.setTimeoutAfter(nextPlainNotificationId);
    }

    public static void setPrivateOnLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void seekToTime(MediaPlayer player, long timeMs) {
        // MediaPlayer reads the position in milliseconds; SEEK_CLOSEST seeks to the nearest frame
        // even when it is not a sync frame, which can be slower than sync-frame modes.
        player.seekTo(timeMs, MediaPlayer.SEEK_CLOSEST);
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void disableFrameFocusHighlight(FrameLayout frameLayout) {
        frameLayout.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableLinearFocusHighlight(LinearLayout linearLayout) {
        linearLayout.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableScrollFocusHighlight(ScrollView scrollView) {
        scrollView.setDefaultFocusHighlightEnabled(false);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Like getFallbackNotificationChannel, this gives null if the channel was never created.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createRemoteSupportChannel(String channelName) {
        return new NotificationChannel("remote-support", channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createBookingsChannel(String channelName) {
        // Low importance means no sound, unlike the other channels made here.
        return new NotificationChannel("bookings", channelName, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createSupportChannel(String channelName) {
        return new NotificationChannel("support", channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel createFallbackChannel(String channelName) {
        return new NotificationChannel("fcm_fallback_notification_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
