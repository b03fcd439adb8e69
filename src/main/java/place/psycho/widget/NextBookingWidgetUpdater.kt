/*
 * Renders the next-booking widgets from the latest stored occupancy snapshot and keeps them
 * current with a single alarm. refresh reads the placed widget ids and the snapshot. updateWidgets
 * then picks up to three upcoming bookings and a fallback state, builds RemoteViews for each
 * widget according to its host category and size, and pushes them. Finally it works out the
 * earliest moment something shown will change and arms or cancels the alarm. The alarm broadcasts
 * ACTION_REFRESH_NEXT_BOOKING to the widget component. Companion helpers format times in the
 * Moscow zone, convert dp to pixels, shrink text to fit a width and drive the countdown
 * chronometer.
 */
package place.psycho.widget

import app.persistence.OccupancySnapshot
import app.persistence.SessionStore
import app.persistence.WidgetItem
import app.booking4.LockKey
import app.booking4.TimeSlot
import common.addDays
import common.startOfDayMs

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.internal.l_2
import kotlin.math.ceil

import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import place.psycho.prototype.frameworks.ui.widget.NextBookingWidget

/**
 * Holds a SessionStore built from the namespace and 1, plus the widget's ComponentName. The
 * ComponentName is used both to find placed widget ids and to address the refresh broadcast.
 */
class NextBookingWidgetUpdater(private val context: Context, namespace: String) {
    val repository = SessionStore(context, namespace, 1)
    private val widgetComponent = ComponentName(context, NextBookingWidget::class.java)

    /**
     * Synchronized so that overlapping calls do not interleave snapshot reads, widget pushes and
     * alarm changes. With no widget placed, the pending alarm is cancelled instead of being
     * rescheduled.
     */
    @Synchronized
    fun refresh() {
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(widgetComponent)
        if (ids.isEmpty()) {
            scheduleRefresh(System.currentTimeMillis(), null)
            return
        }
        // The snapshot may be null, which selects the open-app state further down.
        updateWidgets(repository.snapshots.value, System.currentTimeMillis())
    }

    fun updateWidgets(snapshot: OccupancySnapshot?, nowMs: Long) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(widgetComponent)
        if (ids.isEmpty()) {
            scheduleRefresh(nowMs, null)
            return
        }

        // The snapshot counts as fresh only when l_2.G accepts its timestamp against now. A stale
        // snapshot still supplies the language but no bookings, and it leaves the alarm cancelled.
        val freshSnapshot = snapshot?.takeIf { l_2.G(it.timestamp, nowMs) }
        val lang = snapshot?.roomName ?: Locale.getDefault().language
        // Every language other than "en" falls back to Russian, so "de" ends up as "ru".
        val locale = Locale.forLanguageTag(if (lang == "en") "en" else "ru")
        // Widget strings are resolved from a copy of the configuration carrying that locale, which
        // leaves the app's own context untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        val localizedContext = context.createConfigurationContext(configuration)

        // Slots feed the ordering below. If two guests share a slot, the map keeps the last one.
        val reservations = freshSnapshot?.guests.orEmpty().map { it.slot }
        val bookingByReservation = freshSnapshot?.guests.orEmpty().associateBy { it.slot }
        // The slots returned by l_2.j0 are capped at three and mapped back to their items.
        // mapNotNull drops any slot that has no item.
        val upcoming = l_2.j0(nowMs, reservations).take(3)
        val items = upcoming.mapNotNull { bookingByReservation[it] }
        // The state text is shown only when no item is left. Null snapshot means open the app,
        // stale means updating, and fresh but empty means no booking.
        val stateTextRes = when {
            snapshot == null -> R.string.widget_state_open_app
            freshSnapshot == null -> R.string.widget_state_updating_booking
            else -> R.string.widget_state_no_book
        }

        ids.forEach { appWidgetId ->
            val options = manager.getAppWidgetOptions(appWidgetId)
            // Lock-screen hosts get the single-item keyguard layout. Every other category gets the
            // size-aware home layout.
            val category = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY)
            val views = if (category == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD) {
                buildKeyguardRemoteViews(localizedContext, items.firstOrNull(), stateTextRes, nowMs, locale)
            } else {
                buildHomeRemoteViews(
                    localizedContext = localizedContext,
                    configuration = configuration,
                    options = options,
                    items = items,
                    allReservations = reservations,
                    stateTextRes = stateTextRes,
                    nowMs = nowMs,
                    locale = locale,
                )
            }
            // Each id gets its own RemoteViews, because size and category differ per widget.
            manager.updateAppWidget(appWidgetId, views)
        }

        // Refresh candidates are the times from l_2.H plus every lock step expiry of the shown
        // items that falls strictly between now and that booking's end.
        val stepTimes = freshSnapshot?.let { snapshot ->
            val dayEnd = l_2.H(reservations, snapshot.timestamp, nowMs)
            val lockExpiries = items.flatMap { booking ->
                booking.steps
                    .map { it.expiresAt }
                    .filter { it > nowMs && it < booking.end }
            }
            dayEnd + lockExpiries
        }
        // The earliest candidate wins. Without a fresh snapshot this passes null and the alarm is
        // cancelled.
        scheduleRefresh(nowMs, stepTimes?.minOrNull())
    }

    private fun buildHomeRemoteViews(
        localizedContext: Context,
        configuration: Configuration,
        options: Bundle,
        items: List<WidgetItem>,
        allReservations: List<TimeSlot>,
        stateTextRes: Int,
        nowMs: Long,
        locale: Locale,
    ): RemoteViews {
        // Sizes are the host-reported minimum width and height in dp; a missing option reads as 0.
        // widthDp is var because it is halved for side-by-side cards.
        var widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val wide = widthDp >= 258
        // A short widget (relative to the font scale) gets tighter paddings and smaller text
        val compact = heightDp > 0 &&
            heightDp < 140 * configuration.fontScale &&
            (!wide || configuration.fontScale >= 1.5f)
        val views = RemoteViews(context.packageName, R.layout.widget_next_booking)
        // Compact mode narrows card padding to 8 dp on every side and the code strip's vertical
        // padding to 2 dp.
        if (compact) {
            val padding = dpToPx(localizedContext, 8)
            views.setViewPadding(R.id.home_card, padding, padding, padding, padding)
            views.setViewPadding(
                R.id.home_code_wrap,
                padding,
                dpToPx(localizedContext, 2),
                padding,
                dpToPx(localizedContext, 2),
            )
        }
        // With nothing to show, every booking field is blanked and the chronometer is stopped,
        // leaving only the state row.
        if (items.isEmpty()) {
            views.setViewVisibility(R.id.home_first_grid, View.GONE)
            views.setViewVisibility(R.id.home_description_wrap, View.GONE)
            views.setChronometer(R.id.countdown, SystemClock.elapsedRealtime(), null, false)
            listOf(
                R.id.home_first_start,
                R.id.home_first_time,
                R.id.home_first_room,
                R.id.home_first_meta,
                R.id.home_extra_badge,
                R.id.home_token,
                R.id.home_lock_label,
            ).forEach { views.setTextViewText(it, "") }
            views.setContentDescription(R.id.home_code_wrap, null)
            views.setContentDescription(R.id.home_extra_badge, null)
            views.removeAllViews(R.id.home_description_wrap)
            views.setViewVisibility(R.id.home_state_wrap, View.VISIBLE)
            views.setTextViewText(R.id.home_state, localizedContext.getText(stateTextRes))
            // The icon follows the state: a lock for open-app, a refresh arrow for updating, and a
            // calendar for no booking.
            views.setImageViewResource(
                R.id.home_state_icon,
                when (stateTextRes) {
                    R.string.widget_state_open_app -> R.drawable.ic_lock
                    R.string.widget_state_updating_booking -> R.drawable.ic_refresh_cw
                    else -> R.drawable.ic_calendar
                },
            )
            // The find-space button appears only in the no-booking state. In that state a tap
            // opens search; in the other states it opens the reservation list.
            views.setViewVisibility(
                R.id.home_open_booking_button,
                if (stateTextRes == R.string.widget_state_no_book) View.VISIBLE else View.GONE,
            )
            views.setTextViewText(
                R.id.home_open_booking_button,
                localizedContext.getText(R.string.widget_action_find_space),
            )
            views.setOnClickPendingIntent(
                R.id.home_card,
                deepLinkIntent(if (stateTextRes == R.string.widget_state_no_book) "/search/0/0/1" else "/user/reservations"),
            )
        } else {
            // Only a wide widget shows more than one card, side by side
            val maxCards = if (wide) items.size else 1
            if (maxCards > 1) {
                // Two cards split the width after a 12 dp gap, so 300 dp gives 144 dp per card.
                widthDp = (widthDp - 12) / 2
            }
            val visibleItems = items.take(maxCards)
            // The badge count comes from l_2.I over all slots, not just the three kept items. The
            // "+N" badge is visible only when the count is positive.
            val hiddenCount = l_2.I(allReservations, nowMs, maxCards)
            val first = visibleItems.first()
            // The first item's step at now supplies the door code, the lock type and the
            // reservation id used as the card's tap target.
            val step = first.stepAt(nowMs)
            views.setViewVisibility(R.id.home_state_wrap, View.GONE)
            views.setViewVisibility(R.id.home_first_grid, View.VISIBLE)
            bindCountdown(
                views,
                localizedContext,
                locale,
                first,
                nowMs,
                dayLabel(first.start, nowMs, locale, localizedContext),
            )
            views.setViewVisibility(R.id.home_extra_badge, if (hiddenCount > 0) View.VISIBLE else View.GONE)
            views.setTextViewText(R.id.home_extra_badge, "+$hiddenCount")
            views.setContentDescription(
                R.id.home_extra_badge,
                localizedContext.resources.getQuantityString(R.plurals.widget_more_bookings_today, hiddenCount, hiddenCount),
            )
            val timeRange = formatTimeRange(first, locale)
            views.setTextViewText(R.id.home_first_time, timeRange)
            // With a single card in a compact widget at a large font scale, the place goes into the title line
            val detailsInTitle = compact &&
                visibleItems.size == 1 &&
                localizedContext.resources.configuration.fontScale >= 1.5f
            views.setTextViewText(
                R.id.home_first_room,
                if (detailsInTitle) joinDetails(first, localizedContext) else titleOrDefault(first, localizedContext),
            )
            // The place line shows only when it was not merged into the title and is not blank.
            views.setViewVisibility(
                R.id.home_first_meta,
                if (!detailsInTitle && !first.place.isBlank()) View.VISIBLE else View.GONE,
            )
            views.setTextViewText(R.id.home_first_meta, first.place)
            // Horizontal padding is subtracted: 2 × 8 dp in compact mode, otherwise 24 dp.
            val contentWidthDp = widthDp - (if (compact) 16 else 24)
            setAutoSizeText(
                views,
                localizedContext,
                R.id.home_first_time,
                timeRange,
                if (compact) 19f else 24f,
                contentWidthDp,
                Typeface.DEFAULT_BOLD,
            )

            // A blank token is treated as absent, which hides the whole code strip.
            val token = step.token?.takeIf { !it.isBlank() }
            views.setViewVisibility(R.id.home_code_wrap, if (token == null) View.GONE else View.VISIBLE)
            // An unknown or null lockType falls back to ENTER.
            val lockKey = LockKey.entries.firstOrNull { it.name == step.lockType } ?: LockKey.ENTER
            views.setTextViewText(R.id.home_token, token ?: "")
            views.setTextViewText(R.id.home_lock_label, if (token == null) "" else lockKey.label)
            views.setContentDescription(
                R.id.home_code_wrap,
                token?.let { localizedContext.getString(R.string.widget_door_code_value, it, lockKey.label) },
            )
            // The code shares its line with the labels, so its width is what the labels leave over
            val codeLabel = localizedContext.getString(R.string.widget_door_code_label)
            val labelPaint = TextPaint().apply {
                typeface = Typeface.DEFAULT_BOLD
                textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    10f,
                    localizedContext.resources.displayMetrics,
                )
            }
            val codeLabelWidth = labelPaint.measureText(codeLabel)
            // Example: with 200 dp of content and labels measuring 90 px at density 2 (45 dp after
            // rounding up), the code gets 200 − 26 − 45 = 129 dp.
            val tokenMaxWidthDp = contentWidthDp - 26 -
                ceil(
                    (labelPaint.measureText(lockKey.label) + codeLabelWidth) /
                        localizedContext.resources.displayMetrics.density,
                ).toInt()
            setAutoSizeText(
                views,
                localizedContext,
                R.id.home_token,
                token ?: "",
                if (compact) 16f else 20f,
                tokenMaxWidthDp,
                Typeface.create(Typeface.MONOSPACE, Typeface.BOLD),
            )
            // A tap on the card opens the first item's reservation.
            views.setOnClickPendingIntent(R.id.home_card, reservationIntent(step.reservationId))
            views.setViewVisibility(R.id.home_description_wrap, if (visibleItems.size > 1) View.VISIBLE else View.GONE)
            // The container is cleared before the extra rows are added, so only the current cards
            // appear.
            views.removeAllViews(R.id.home_description_wrap)
            // Every visible item after the first becomes a row with its own day, time, details and
            // tap target.
            visibleItems.drop(1).forEach { item ->
                val rowTime = formatTimeRange(item, locale)
                views.addView(
                    R.id.home_description_wrap,
                    RemoteViews(context.packageName, R.layout.widget_description_row).apply {
                        setTextViewText(R.id.home_desc_day, dayLabel(item.start, nowMs, locale, localizedContext))
                        setTextViewText(R.id.home_desc_time, rowTime)
                        setAutoSizeText(
                            this,
                            localizedContext,
                            R.id.home_desc_time,
                            rowTime,
                            14f,
                            contentWidthDp - 16,
                            Typeface.DEFAULT_BOLD,
                        )
                        setTextViewText(R.id.home_desc_title, joinDetails(item, localizedContext))
                        setOnClickPendingIntent(R.id.home_desc_row, reservationIntent(item.stepAt(nowMs).reservationId))
                    },
                )
            }
        }
        return views
    }

    private fun buildKeyguardRemoteViews(
        localizedContext: Context,
        item: WidgetItem?,
        stateTextRes: Int,
        nowMs: Long,
        locale: Locale,
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_keyguard)
        // Without an item, the keyguard shows only the state text. Open-app swaps to its short
        // variant to suit the smaller layout.
        if (item == null) {
            views.setTextViewText(
                R.id.home_state,
                localizedContext.getText(
                    if (stateTextRes == R.string.widget_state_open_app) R.string.widget_state_open_app_short else stateTextRes,
                ),
            )
            views.setOnClickPendingIntent(
                R.id.home_card,
                deepLinkIntent(if (stateTextRes == R.string.widget_state_no_book) "/search/0/0/1" else "/user/reservations"),
            )
            return views
        }
        views.setViewVisibility(R.id.home_state, View.GONE)
        views.setViewVisibility(R.id.home_first_room, View.VISIBLE)
        views.setViewVisibility(R.id.home_first_time, View.VISIBLE)
        views.setTextViewText(R.id.home_first_room, joinDetails(item, localizedContext))
        // Reads, for example, "Today, 10:00–11:00".
        views.setTextViewText(
            R.id.home_first_time,
            dayLabel(item.start, nowMs, locale, localizedContext) + ", " + formatTimeRange(item, locale),
        )
        // A null prefix means a booking that is neither active nor starting within a day shows no
        // start line.
        bindCountdown(views, localizedContext, locale, item, nowMs, null)
        views.setOnClickPendingIntent(R.id.home_card, reservationIntent(item.stepAt(nowMs).reservationId))
        return views
    }

    private fun reservationIntent(reservationId: Long): PendingIntent =
        deepLinkIntent("/user/reservation/$reservationId")

    /**
     * Every target shares request code 0, but the URIs differ, so each path still gets its own
     * PendingIntent. FLAG_UPDATE_CURRENT replaces extras on a repeat.
     */
    private fun deepLinkIntent(path: String): PendingIntent {
        val uri = Uri.parse("https://booking.example$path?source=widget")
        return PendingIntent.getActivity(
            context,
            0,
            Intent(Intent.ACTION_VIEW, uri, context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun scheduleRefresh(nowMs: Long, nextMs: Long?) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The broadcast intent is identical on every call, so set replaces the previous alarm and
        // cancel removes it.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(ACTION_REFRESH_NEXT_BOOKING).setComponent(widgetComponent),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        if (nextMs == null) {
            alarmManager.cancel(pendingIntent)
        } else {
            // Wall-clock distance is applied to elapsed realtime, with a floor of one second. A
            // target 300 ms away therefore fires after 1000 ms. ELAPSED_REALTIME does not wake a
            // sleeping device.
            val delay = (nextMs - nowMs).coerceAtLeast(1000)
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent)
        }
    }

    companion object {
        private const val ONE_DAY_MS = 24L * 60 * 60 * 1000
        const val ACTION_REFRESH_NEXT_BOOKING = "place.psycho.widget.REFRESH_NEXT_BOOKING"

        /**
         * Day matching uses startOfDayMs for today and tomorrow. Any other day is formatted like
         * "Tue, 5 Mar" in Moscow time.
         */
        fun dayLabel(startMs: Long, nowMs: Long, locale: Locale, context: Context): String {
            val bookingDay = startMs.startOfDayMs()
            return when (bookingDay) {
                nowMs.startOfDayMs() -> context.getString(R.string.widget_today)
                addDays(1, nowMs.startOfDayMs()) -> context.getString(R.string.widget_tomorrow)
                else -> formatTimeInMoscow(startMs, "EEE, d MMM", locale)
            }
        }

        /**
         * Adding 0.5 rounds to the nearest pixel: 2 dp at density 1.75 is 3.5, which becomes 4.
         */
        fun dpToPx(context: Context, dp: Int): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()

        /**
         * The text is measured at the preferred size and scaled down in proportion when it is too
         * wide. Example: 48 px text measuring 400 px against 150 dp at density 2 (300 px) becomes
         * 36 px. A maxWidthDp of 0 or less means no limit.
         */
        fun setAutoSizeText(
            views: RemoteViews,
            context: Context,
            viewId: Int,
            value: String,
            sizeSp: Float,
            maxWidthDp: Int,
            typeface: Typeface,
        ) {
            val textPaint = TextPaint().apply {
                this.typeface = typeface
                textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    sizeSp,
                    context.resources.displayMetrics,
                )
            }
            val preferredTextSize = textPaint.textSize
            val measured = textPaint.measureText(value)
            val fittedTextSize = if (maxWidthDp > 0 && measured > dpToPx(context, maxWidthDp)) {
                preferredTextSize * dpToPx(context, maxWidthDp) / measured
            } else {
                preferredTextSize
            }
            // The size is sent in pixels, because the fitted value is already in pixels.
            views.setTextViewTextSize(
                viewId,
                TypedValue.COMPLEX_UNIT_PX,
                fittedTextSize,
            )
        }

        /**
         * A new formatter is created per call and pinned to the Moscow zone, independent of the
         * device zone.
         */
        fun formatTimeInMoscow(timeMs: Long, pattern: String, locale: Locale): String =
            SimpleDateFormat(pattern, locale)
                .apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }
                .format(Date(timeMs))

        /**
         * Blank parts are dropped, so an empty place yields just the title, without a dangling
         * separator.
         */
        fun joinDetails(item: WidgetItem, context: Context): String =
            listOf(titleOrDefault(item, context), item.place)
                .filter { it.isNotBlank() }
                .joinToString(" · ")

        /**
         * Gives a range such as "09:30–11:00".
         */
        fun formatTimeRange(item: WidgetItem, locale: Locale): String =
            "${formatTimeInMoscow(item.start, "HH:mm", locale)}–${formatTimeInMoscow(item.end, "HH:mm", locale)}"

        /**
         * An empty room name falls back to a generic title formatted with roomId.
         */
        fun titleOrDefault(item: WidgetItem, context: Context): String =
            item.room.ifEmpty { context.getString(R.string.widget_fallback_book_title, item.roomId) }

        /**
         * Sets the start line and the countdown chronometer on views for either layout. An active
         * booking shows its end time. A booking starting within a day shows a live countdown and
         * no prefix. Anything else shows the caller's prefix.
         */
        fun bindCountdown(
            views: RemoteViews,
            context: Context,
            locale: Locale,
            item: WidgetItem,
            nowMs: Long,
            prefix: String?,
        ) {
            // Active means the slot contains now.
            val active = item.slot.contains(nowMs)
            // A booking starting within a day shows a running countdown
            val soon = !active && item.start - nowMs <= ONE_DAY_MS
            val prefixText = when {
                active -> context.getString(R.string.widget_ends_at, formatTimeInMoscow(item.end, "HH:mm", locale))
                soon -> null
                // never reached: the branch above already takes this case
                soon -> {
                    val minutes = ((item.start - nowMs + 59999) / 60000).toInt()
                    val remaining = if (minutes >= 60) {
                        context.getString(R.string.widget_starts_in_hours_minutes, minutes / 60, minutes % 60)
                    } else {
                        context.getString(R.string.widget_starts_in_minutes, minutes)
                    }
                    context.getString(R.string.widget_starts_in_prefix, remaining)
                }
                else -> prefix
            }
            // A null prefix hides the start line entirely.
            views.setViewVisibility(R.id.home_first_start, if (prefixText == null) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.countdown, if (soon) View.VISIBLE else View.GONE)
            views.setTextViewText(R.id.home_first_start, prefixText)
            if (soon) {
                // The chronometer base runs on elapsed realtime, so the wall-clock start is
                // shifted by the same offset. Starting 90 minutes out, the base is elapsedRealtime
                // + 5,400,000.
                val base = item.start + SystemClock.elapsedRealtime() - nowMs
                // The chronometer fills the %s of the starts-in format with the remaining time.
                views.setChronometer(R.id.countdown, base, context.getString(R.string.widget_starts_in_prefix, "%s"), true)
                views.setChronometerCountDown(R.id.countdown, true)
                return
            }
            // Non-countdown cases leave the chronometer stopped at now, with no format.
            views.setChronometer(R.id.countdown, SystemClock.elapsedRealtime(), null, false)
        }
    }
}
