/*
 * One mutable holder reused for three jobs, depending on the constructor. With a store and an
 * editor, it opens a body sink that close() can abort once. With a messaging instance, it resolves
 * an auto-init flag, caching it in result and using completed to mark it as read. With a booking
 * and a time, it records the validation failures in source, pending, owner and result. The Object
 * fields are cast back to whatever type the chosen constructor stored, so a method only works on
 * an instance built by its matching constructor.
 */
package app.booking4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.buffer.DataSink;
import app.cache.CacheBodySink;
import app.cache.DiskResponseStore;
import app.components.AppInstance;
import app.config.CollectionConfig;
import app.dispatch.EventDispatcher;
import app.encoding.ProtoEncoder;
import app.events.EventSubscriber;
import app.ui2.CacheEditor;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import util.threads.IoHelpers;

public final class MessagingAutoInitState {
    public Object result;
    public final Object owner;
    public boolean completed;

    public final Object source;
    public Object pending;

    public MessagingAutoInitState(DiskResponseStore owner, CacheEditor source) {
        this.owner = owner;
        this.source = source;
        // Opens the editor's sink at index 1. The sink is kept in pending so close() can release
        // it, and it is wrapped together with this state as the result.
        DataSink sink = source.newSink(1);
        pending = sink;
        result = new CacheBodySink(owner, this, sink);
    }

    /** Aborts the pending edit; later calls do nothing. */
    public void close() {
        // The flag is checked and set under the store's lock so only one caller proceeds. The sink
        // is closed and the edit aborted outside the lock.
        synchronized ((DiskResponseStore) owner) {
            if (completed) {
                return;
            }
            completed = true;
        }
        IoHelpers.closeQuietly((DataSink) pending);
        try {
            if (false) throw new IOException();
            ((CacheEditor) source).abort();
        } catch (IOException ignored) {
        }
    }

    public CacheBodySink getResult() {
        return (CacheBodySink) result;
    }

    public Boolean readAutoInitSetting() {
        AppInstance appInstance = ((FirebaseMessaging) owner).firebaseApp;
        appInstance.ensureAlive();
        Context context = appInstance.context;

        // An explicit stored preference takes priority over the manifest value.
        SharedPreferences preferences =
                context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        if (preferences.contains("auto_init")) {
            return preferences.getBoolean("auto_init", false);
        }

        // If neither source holds a value, or the package lookup fails, the method returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey(
                        "firebase_messaging_auto_init_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return null;
    }

    public synchronized void resolveAutoInit() {
        if (completed) {
            return;
        }

        // Runs at most once, because completed is set afterwards. Later calls keep the first
        // result.
        Boolean isEnabled = readAutoInitSetting();
        result = isEnabled;

        // When no value is set, an encoder is subscribed and kept in pending.
        if (isEnabled == null) {
            ProtoEncoder encoder = new ProtoEncoder(2);
            pending = encoder;

            ((EventDispatcher) source).subscribe(encoder);
        }

        completed = true;
    }

    public synchronized boolean isAutoInitEnabled() {
        resolveAutoInit();
        Boolean isEnabled = (Boolean) result;
        if (isEnabled != null) {
            return isEnabled;
        }

        // Without a stored or manifest value, the app-wide data-collection flag decides the
        // result, read under the config's own lock.
        AppInstance appInstance = ((FirebaseMessaging) owner).firebaseApp;
        appInstance.ensureAlive();
        CollectionConfig config = (CollectionConfig) appInstance.dataCollectionStorage.get();
        synchronized (config) {
            return config.enabled;
        }
    }

    /**
     * 18,000,000 ms is five hours. For example, a booking ending at 12:00 becomes EXPIRED at 17:00
     * or later. A canceled booking reports CANCELED first.
     */
    public MessagingAutoInitState(Booking booking, long now) {
        // The first bound keeps the five-hour addition from overflowing.
        this.source =
                booking.cancelled
                        ? ValidationFailure.CANCELED
                        : booking.getEndMillis() <= Long.MAX_VALUE - 18_000_000L
                        && now >= booking.getEndMillis() + 18_000_000L
                        ? ValidationFailure.EXPIRED
                        : null;

        // A duration of exactly 60 minutes counts as TOO_SHORT, because only more than 60 passes.
        this.pending =
                source != null
                        ? source
                        : booking.durationMinutes > 60 ? null : ValidationFailure.TOO_SHORT;

        this.result = source;
        long start = booking.start;

        // A start equal to now already counts as started.
        this.owner =
                source != null
                        ? source
                        : start <= now ? ValidationFailure.STARTED : null;

        // True only for a booking that has started and is neither canceled nor expired.
        this.completed = start <= now && source == null;
    }

    public MessagingAutoInitState(FirebaseMessaging firebaseMessaging, EventSubscriber subscriber) {
        this.owner = firebaseMessaging;
        this.source = subscriber;
    }
}
