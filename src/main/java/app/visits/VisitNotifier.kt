/*
 * Keeps one ongoing notification per visible visit in step with a cached snapshot of rooms, and
 * sets an alarm for the next refresh. updateVisits merges new data into the snapshot, or clears
 * it, and passes it to saveVisits. refresh rereads the cache, drops it once expired and prunes
 * hidden rooms before taking the same path. saveVisits writes the cache and then always calls
 * scheduleUpdates, which posts, cancels and records notification tags and sets the alarm. Both
 * public entry points are synchronized because they share the cache and the preferences.
 */
package app.visits

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock

import app.persistence.RoomsSnapshot
import app.persistence.SessionStore
import app.persistence.Visit

import app.booking4.LockKey

import app.helpers.PlatformHelper

import app.geo.Catalog

import app.snapshot.SnapshotInput

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import place.psycho.prototype.MainActivity
import place.psycho.prototype.R

internal class VisitNotifier(private val context: Context, namespace: String) {
    val repository = SessionStore(context, namespace, 0)

    /**
     * Holds the opt-in flag, the declined-permission flag and the tags of the notifications posted
     * by the last scheduling pass.
     */
    private val prefs =
        context.getSharedPreferences("notifications.$namespace", Context.MODE_PRIVATE)

    /**
     * Looked up on each access, not cached; requireNotNull throws IllegalStateException if the
     * lookup yields null.
     */
    private val notificationManager: NotificationManager
        get() = requireNotNull(n.b_2.b(context, NotificationManager::class.java))

    // The visit-delivery offer's reads (ActionReference kind 0): the stored flags, the system's
    // notification manager, whether a runtime permission governs notifications here (Android 13
    // on) and whether it is granted.
    val preferences: SharedPreferences get() = prefs
    val manager: NotificationManager get() = notificationManager
    fun isRegistered(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    fun hasAccess(): Boolean = canPostNotifications()

    /**
     * Before Android 13 there is no runtime notification permission, so this is true there; from
     * Android 13 on, POST_NOTIFICATIONS must be granted.
     */
    private fun canPostNotifications(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                n.g_2.a(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /**
     * All three checks must pass. A fallback channel that does not exist (null) does not disable
     * notifications; only one set to IMPORTANCE_NONE does.
     */
    internal fun areNotificationsEnabled(): Boolean {
        if (!canPostNotifications()) return false
        if (!m.x_2.a(m.y_2(context).a)) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = PlatformHelper.getFallbackNotificationChannel(notificationManager)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                return false
            }
        }
        return true
    }

    private fun createChannels() {
        // Channels exist only from API 26, so older versions skip this and rely on the builder
        // priority instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        PlatformHelper.doNothing()
        // Creating a channel whose id already exists only updates its name and description, so
        // this can run before every post without resetting the user's settings.
        notificationManager.createNotificationChannel(
            PlatformHelper.createBookingsChannel(context.getString(R.string.notification_channel_visits))
                .also { PlatformHelper.setPrivateOnLockscreen(it) },
        )
        PlatformHelper.doNothing()
        notificationManager.createNotificationChannel(
            PlatformHelper.createSupportChannel(context.getString(R.string.notification_channel_support_replies))
                .also { PlatformHelper.setPrivateOnLockscreen(it) },
        )
    }

    /**
     * From API 26 the builder comes from PlatformHelper; before that, priority LOW is set
     * directly. Both share the icon, the hidden timestamp and the accent color.
     */
    private fun newNotificationBuilder(): Notification.Builder =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PlatformHelper.doNothing()
            PlatformHelper.createBookingNotificationBuilder(context)
        } else {
            Notification.Builder(context).setPriority(Notification.PRIORITY_LOW)
        })
            .setSmallIcon(R.drawable.ic_notification)
            .setShowWhen(false)
            .setColor(n.b_2.a(context, R.color.accent))

    /**
     * For booking 7 and kind "GATE" the URI ends
     * ".../reservation/7?source=notification&section=doors". Every non-null kind yields the same
     * URI, so only the request code kind.hashCode() keeps their PendingIntents apart.
     * FLAG_UPDATE_CURRENT makes a repeat call with the same request code update the existing one.
     */
    private fun buildVisitIntent(booking: Long, kind: String?): PendingIntent {
        val anchor = if (kind != null) "&section=doors" else ""
        return PendingIntent.getActivity(
            context,
            kind?.hashCode() ?: 0,
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://booking.example/user/reservation/$booking?source=notification$anchor"),
                context,
                MainActivity::class.java,
            ),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private fun buildNotification(visit: Visit, now: Long): Notification {
        val step = visit.stepAt(now)

        // Blank parts are dropped: room "A2" with a blank place gives "A2", and two blanks fall
        // back to the generic booking label.
        val title = listOf(visit.room, visit.place).filterNot(String::isBlank)
            .joinToString(" · ").takeUnless(String::isBlank)
            ?: context.getString(R.string.notification_booking_label)

        val window = visit.windowAt(now)
        // Checked in order: an active window wins, then the time before the start, then the time
        // after the end (which shows hidesAt). Otherwise a range such as "10:00–12:00" is shown.
        val now2 = when {
            window != null -> context.getString(
                R.string.notification_now,
                getAreaName(window.kind),
                formatTime(window.opensAt),
            )

            now < visit.startsAt -> context.getString(
                R.string.notification_until,
                formatTime(visit.startsAt),
            )

            now >= visit.endsAt -> context.getString(
                R.string.notification_ends_at,
                formatTime(visit.hidesAt),
            )

            else -> "${formatTime(visit.startsAt)}–${formatTime(visit.endsAt)}"
        }

        // Matched by enum name; a key that matches no LockKey falls back to ENTER.
        val key = LockKey.entries.firstOrNull { it.name == step.key } ?: LockKey.ENTER

        val pinLine = step.pin?.takeUnless(String::isBlank)?.let {
            context.getString(R.string.notification_pin, it, key.label)
        }

        // With a PIN the text reads "<pin line>  ·  <status>"; without one it is just the status.
        val text = listOfNotNull(pinLine, now2)
            .joinToString("  ·  ")

        val intent = buildVisitIntent(step.reservation, null)

        // The lock screen shows this version because the full one is VISIBILITY_PRIVATE. Its title
        // is the PIN line when present, with the status as text; with no PIN it shows the generic
        // label and the "live" text.
        val publicVersion = newNotificationBuilder()
            .setContentTitle(pinLine ?: context.getString(R.string.notification_booking_label))
            .setContentText(if (pinLine == null) context.getString(R.string.notification_live) else now2)
            .setContentIntent(intent)
            .build()

        // setOnlyAlertOnce keeps later refreshes under the same tag from alerting again, and
        // setOngoing keeps the notification from being swiped away.
        val builder = newNotificationBuilder()
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(intent)
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setPublicVersion(publicVersion)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_EVENT)
            .setOngoing(true)
            .apply {
                setGroup("visit-${visit.id}")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The timeout is hidesAt minus now, so the system removes the notification
                    // when the visit hides, even if no refresh runs then.
                    PlatformHelper.setTimeout(this, visit.hidesAt - now)
                }
            }

        (window?.opensAt ?: visit.startsAt.takeIf { it > now })?.let {
            // Counts down to the active window's start, or else to a visit start still in the
            // future. When neither exists, the showWhen(false) set by the builder stays in effect.
            builder
                .setWhen(it)
                .setShowWhen(true)
                .setUsesChronometer(true)
                .setChronometerCountDown(true)
        }

        // Doors that are still open and open within the next hour get their own action.
        val opened = visit.doors
            .filter { now < it.closesAt && it.opensAt - now <= 60L * 60_000L }

        // At 10:00, a door open 10:45–11:00 gets an action because it starts within 60 min. A door
        // starting 11:30, or one that ended at 9:50, does not. With no such door, a single generic
        // "open" action is added.
        if (opened.isEmpty()) {
            builder.addAction(
                R.drawable.ic_notification,
                context.getString(R.string.notification_open),
                intent,
            )
        } else opened.forEach {
            builder.addAction(
                R.drawable.ic_notification,
                getAreaName(it.kind),
                buildVisitIntent(
                    step.reservation,
                    it.kind,
                ),
            )
        }

        return builder.build()
    }

    /**
     * An opted-out user or an empty cache cancels everything. A snapshot past its TTL is cleared.
     * Rooms past hidesAt are pruned and rewritten; otherwise the snapshot is only rescheduled.
     */
    @Synchronized
    fun refresh() {
        val now = System.currentTimeMillis()
        val snapshot =
            if (prefs.getBoolean(OPT_IN, false)) repository.store.readRecord<RoomsSnapshot>() else null
        if (snapshot == null) {
            scheduleUpdates(null, now)
            return
        }
        // Saved at T, the snapshot expires at exactly T + 86_400_000 ms, since the comparison uses
        // >=.
        if (now >= snapshot.savedAt + SNAPSHOT_TTL_MS) {
            saveVisits(null, now)
            return
        }
        val rooms = snapshot.rooms.filter { now < it.hidesAt }
        // The cache is rewritten only when a room was removed, so an alarm that changes nothing
        // causes no write.
        if (rooms.size != snapshot.rooms.size) {
            val updated = RoomsSnapshot(snapshot.savedAt, rooms)
            saveVisits(updated, now)
        } else {
            scheduleUpdates(snapshot, now)
        }
    }

    fun scheduleUpdates(snapshot: RoomsSnapshot?, now: Long) {
        // If notifications are disabled or the snapshot has expired, it counts as none: every
        // notification is cancelled and the alarm is cleared.
        val scheduled =
            (if (areNotificationsEnabled()) snapshot else null)
                ?.takeIf { now < it.savedAt + SNAPSHOT_TTL_MS }

        // A visit shows only while showsFrom <= now < hidesAt.
        val visits = scheduled?.rooms.orEmpty()
            .filter { it.showsFrom <= now && now < it.hidesAt }
        val active = visits.mapTo(mutableSetOf()) { it.id.toString() }

        // All notifications share one id and are told apart by tag, so tags posted last time that
        // are no longer active are cancelled.
        val previous = prefs.getStringSet(VISIT_TAGS, emptySet()).orEmpty()
        previous.filterNot(active::contains)
            .forEach { notificationManager.cancel(it, VISIT_NOTIFICATION_ID) }

        if (visits.isNotEmpty()) {
            createChannels()
            visits.forEach {
                try {
                    notificationManager.notify(
                        it.id.toString(),
                        VISIT_NOTIFICATION_ID,
                        buildNotification(it, now),
                    )
                } catch (e: SecurityException) {
                    // A visit whose post failed is dropped from the recorded tags.
                    active -= it.id.toString()
                }
            }
        }

        // The stored set becomes the previous tags on the next pass.
        prefs.edit().putStringSet(VISIT_TAGS, active).apply()

        // All rooms count here, even those not yet shown, so a room's showsFrom also triggers a
        // pass. At 10:00, with moments at 10:30, hidesAt at 12:00 and expiry tomorrow, the alarm
        // time is 10:30. It is null when no snapshot is scheduled or nothing lies ahead.
        val firedAt = scheduled?.let { current ->
            current.rooms
                .flatMapTo(mutableListOf()) { it.moments + it.showsFrom + it.hidesAt }
                .plus(current.savedAt + SNAPSHOT_TTL_MS)
                .filter { it > now }.minOrNull()
        }

        val alarm = requireNotNull(n.b_2.b(context, AlarmManager::class.java))
        // The same request code and intent each time give the same PendingIntent, so set replaces
        // the earlier alarm and cancel finds it.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, VisitRefreshReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        if (firedAt == null) {
            alarm.cancel(pendingIntent)
        } else {
            // The wall-clock gap is added to the elapsed-realtime clock, with at least 1 s.
            // ELAPSED_REALTIME does not wake the device, so the alarm fires once it is awake.
            alarm.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + (firedAt - now).coerceAtLeast(1000L),
                pendingIntent,
            )
        }
    }

    /**
     * A non-null player is ignored unless the user opted in. A null player clears the snapshot
     * whether or not the user opted in.
     */
    @Synchronized
    fun updateVisits(player: SnapshotInput?, calendar: Catalog?) {

        if (player != null && !prefs.getBoolean(OPT_IN, false)) return

        val now = System.currentTimeMillis()

        val snapshot = player?.let {
            RoomsSnapshot.Companion.merge(
                it,
                calendar,
                now,
                repository.store.readRecord<RoomsSnapshot>(),
            )
        }
        saveVisits(snapshot, now)
    }

    /**
     * If writing fails, clearing is attempted with its errors ignored, and all notifications are
     * cancelled rather than showing data that was not saved.
     */
    fun saveVisits(snapshot: RoomsSnapshot?, now: Long) {
        try {
            if (snapshot == null) repository.store.clearRecord(true)
            else repository.store.writeRecord(snapshot)
        } catch (e: IOException) {
            runCatching {
                repository.store.clearRecord(true)
            }
            scheduleUpdates(null, now)
            return
        }
        scheduleUpdates(snapshot, now)
    }

    /**
     * The first flag holds when the user opted in and notifications are enabled. The second holds
     * when they are disabled but the permission is granted, the opt-in key was ever stored, or a
     * decline was recorded.
     */
    fun getVisitNotificationState(): CheckFailedException {
        val enabled = areNotificationsEnabled()
        return CheckFailedException(
            prefs.getBoolean(OPT_IN, false) && enabled,
            !enabled && (canPostNotifications() || prefs.contains(OPT_IN) ||
                    prefs.getBoolean(PERMISSION_DECLINED, false)),
        )
    }

    /**
     * A new formatter is built per call. The zone is fixed whatever the device zone, so time 0
     * formats as "03:00".
     */
    private fun formatTime(time: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("Europe/Moscow")
        }.format(Date(time))

    /**
     * Any kind other than HALL or GATE, unknown ones included, gets the room label.
     */
    private fun getAreaName(kind: String): String =
        context.getString(
            when (kind) {
                "HALL" -> R.string.reservation_details_hall
                "GATE" -> R.string.reservation_details_gate
                else -> R.string.reservation_details_room
            },
        )

    private companion object {
        const val VISIT_TAGS = "visit-tags"
        const val OPT_IN = "visit-opt-in"
        const val PERMISSION_DECLINED = "visit-permission-declined"
        const val VISIT_NOTIFICATION_ID = 41

        // Stored visits are dropped one day after they were saved.
        const val SNAPSHOT_TTL_MS = 86_400_000L
    }
}
