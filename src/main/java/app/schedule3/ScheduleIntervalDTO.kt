/*
 * Holds one interval as received, with flags and counts kept as loose JSON primitives, and turns
 * it into a ScheduleSnapshot through toInterval. That method filters canceled entries, validates
 * the numbers, parses the start time, keeps a positive id on request and builds owner details.
 */
package app.schedule3

import app.api2.FormatException
import app.booking4.AccessCode
import app.common.BookingUtils
import app.schedule.ScheduleOwner
import app.schedule.ScheduleSnapshot
import app.text.StringUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import messaging.support.MessagingUtils

data class ScheduleIntervalDTO(
    val start: String,
    val duration: Int,
    val roomId: Int,
    val id: Long? = null,
    val isOwned: JsonPrimitive? = null,
    val canceled: JsonPrimitive? = null,
    val owner: String? = null,
    val code: JsonPrimitive? = null,
    val comment: String? = null,
    val persons: JsonPrimitive? = null,
    val stuff: List<Stuff>? = null,
) {
    companion object {
        /**
         * Only index 10 carries a serializer, and ScheduleIntervalDTOSerializer reads only that
         * slot.
         */
        val childSerializers: Array<KSerializer<*>?> = arrayOf(null, null, null, null, null, null, null, null, null, null, ListSerializer(StuffSerializer))
    }

    /**
     * Projects this DTO into a [ScheduleSnapshot], or `null` for canceled events (if [emitCanceled] is false) and throws if data is invalid.
     */
    @Throws(FormatException::class)
    fun toInterval(includeId: Boolean, emitCanceled: Boolean): ScheduleSnapshot? {
        if (!emitCanceled && BookingUtils.isTruthy(canceled)) return null
        // The canceled check runs first, so a canceled interval with bad numbers still returns
        // null when emitCanceled is false.
        if (duration <= 0 || roomId <= 0) throw FormatException()

        val startMillis = MessagingUtils.parseIsoTimestamp(start)
        // A non-positive id, or any id when includeId is false, becomes null, and a null id also
        // suppresses owner details.
        val validId = if (includeId) id?.takeIf { it > 0 } else null

        // Owner details are only built for intervals with an id, and only when owned or when an owner name is set.
        val owner = if (validId != null) {
            val hasOwner = isOwned.let(BookingUtils::isTruthy) || !this.owner.isNullOrEmpty()
            if (!hasOwner) null
            else {
                // A JSON null, blank text or an absent code all give a null access code.
                val code = this.code.takeUnless { it == JsonNull }?.content?.let { if (StringUtils.isBlank(it)) null else it }?.let(::AccessCode)
                ScheduleOwner(
                    code = code,
                    comment = comment?.takeUnless(StringUtils::isBlank),
                    numberOfPlaces = persons?.intOrNull?.takeIf { n -> n > 0 },
                    isMassageNeeded = (stuff ?: emptyList()).any { it.kind == "massageTable" },
                )
            }
        } else null

        // Duration is in minutes, so a 90-minute slot ends at start + 90 * 60,000 ms, and the
        // multiplication is done in Long.
        return ScheduleSnapshot(roomId, startMillis, startMillis + duration.toLong() * 60_000, validId, owner)
    }
}
