/*
 * Turns realtime feed messages into display items and formats booking texts from string and plural
 * resources. merge collects the items of one message, keeps the last seen version and decides
 * whether to return resets, one merged schedule change or only the plain messages. formatString
 * and quantityText cast the stored object to Context, while merge keeps the last seen version in
 * its own field.
 */
package app.booking3

import android.content.Context
import app.booking4.Refund2
import app.booking4.RoomCategory
import app.booking4.VoucherState
import app.notify.RealtimeMessage
import app.notify.ScheduleChanged
import app.notify.ScheduleReset
import common.Money
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import place.psycho.prototype.R

/**
 * Formats feed messages and booking texts for display.
 */
class MessageFormatter(private var context: Any?, private val compact: Boolean) {
    /** Compact when the screen is narrower than 375dp or at most 600dp tall. */
    constructor(context: Context) : this(
        context,
        context.resources.configuration.screenWidthDp < 375 ||
            context.resources.configuration.screenHeightDp <= 600)

    /** Formatter without a context. */
    constructor(compact: Boolean) : this(null, compact)

    /** The last seen version when merging feed messages. */
    private var version: Long? = null

    /**
     * Turns one feed message into display items and keeps the last seen
     * version. A "version" message yields a reset only when a known version
     * changes.
     */
    fun merge(
        message: RealtimeMessage): List<Any> {
        // The version this message carries; it is compared against the stored one below.
        val snapshot = message.current
        if (message.type == "version") {
            // Only a version that was already stored can count as changed, so the first message
            // only records its value: stored null and message 6 give an empty list and store 6,
            // while stored 5 and message 6 give one reset.
            val changed = version != null && version != snapshot
            version = snapshot
            return if (changed) listOf(ScheduleReset(null)) else emptyList()
        }
        // rows holds every collected item; resets and schedule changes are split off from the
        // plain messages next.
        val rows = buildList { message.collectMessages(this, 0, compact) }
        val messages = rows
            .filterNot { it is ScheduleChanged || it is ScheduleReset }
        val previous = version
        val cycle = message.prev
        // Fresh when cycle, snapshot or the stored version is missing, or when snapshot is
        // strictly greater; for example, stored 7 and snapshot 7 are not fresh, so only the plain
        // messages come back.
        val fresh = cycle == null || snapshot == null || previous == null || snapshot > previous
        // A version that does not advance only passes the plain messages.
        if (!fresh) return messages
        // Stored only when present, so a message without a current version keeps the old one.
        if (snapshot != null) version = snapshot
        // A previous version other than the stored one puts a reset first.
        if (previous != null && cycle != null && cycle != previous)
            return listOf(ScheduleReset(null)) + messages
        // A reset without a reason brings all collected resets along.
        val resets = rows.filterIsInstance<ScheduleReset>()
        // Only the resets go ahead of the plain messages here; any collected schedule changes are
        // left out.
        if (resets.any { it.reason == null }) return resets + messages
        // Collected changes merge into one entry.
        val changes = rows.filterIsInstance<ScheduleChanged>()
            .flatMap { it.changes }
        // Order is resets, then at most one merged change, then plain messages; two changes
        // holding 1 and 2 entries give one ScheduleChanged with 3 entries.
        return resets +
            (if (changes.isEmpty()) emptyList() else listOf(ScheduleChanged(changes))) +
            messages
    }

    /** Lines for the hours and points that apply. */
    fun summaryMessages(refund: Refund2): ArrayList<String> {
        val copy = ArrayList<String>()
        val hours = formatString(
            R.string.msg_snapshot_total_hours,
            NumberFormat.getIntegerInstance().format(refund.bonusHours))
        // && binds tighter than ||, so FULL always adds the hours line, PARTIAL adds it only above
        // zero hours, and any other state skips it.
        if (refund.bonusHoursReason === VoucherState.FULL ||
            refund.bonusHoursReason === VoucherState.PARTIAL && refund.bonusHours > 0) copy.add(hours)
        // Points are stored in hundredths: 12350 becomes 123.50 and rounds half up to 124 before
        // integer formatting.
        val points = formatString(
            R.string.msg_snapshot_total,
            NumberFormat.getIntegerInstance().format(
                BigDecimal.valueOf(refund.bonusPoints.kopecks, 2)
                    .setScale(0, RoundingMode.HALF_UP).longValueExact()))
        // Same rule as the hours line, with the zero check done through Money comparison.
        if (refund.bonusPointsReason === VoucherState.FULL ||
            refund.bonusPointsReason === VoucherState.PARTIAL && refund.bonusPoints.compareTo(Money.ZERO) > 0) copy.add(points)
        return copy
    }

    /** Wraps a string resource in an action message. */
    fun message(textRes: Int, action: LoginStep): ActionMessage =
        ActionMessage(formatString(textRes), action)

    /** Money is hundredths of one currency unit, rounded to whole units here. */
    fun quantityText(amount: Money): String {
        // Rounds half up to whole units: 149 becomes 1 and 150 becomes 2.
        val value = BigDecimal.valueOf(amount.kopecks, 2)
            .setScale(0, RoundingMode.HALF_UP).longValueExact()
        // The plural choice uses the value capped at Int.MAX_VALUE, so toInt cannot wrap, while
        // the shown number is formatted from the full long value.
        return (context as Context).resources.getQuantityString(R.plurals.unit_rubles,
            value.coerceAtMost(Integer.MAX_VALUE.toLong()).toInt(),
            NumberFormat.getIntegerInstance().format(value))
    }

    /** String resource formatted with the given arguments. */
    fun formatString(textRes: Int, vararg args: Any?): String =
        (context as Context).getString(textRes, *args)

    companion object {
        /** Picks the value at the category's position. */
        @JvmStatic
        fun pick(category: RoomCategory, first: Int, second: Int, third: Int): Int = when (category.ordinal) {
            // Ordinals 0, 1 and 2 map to first, second and third; any other ordinal throws
            // NoWhenBranchMatchedException.
            0 -> first
            1 -> second
            2 -> third
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
