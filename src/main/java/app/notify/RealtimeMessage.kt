/*
 * Holds one realtime message: a required type plus optional payload and numeric fields, all null
 * unless set.
 */
package app.notify

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

@Serializable(RealtimeMessageSerializer::class)
data class RealtimeMessage(
  val type: String,
  val data: JsonElement? = null,
  val prev: Long? = null,
  val current: Long? = null,
  val nonce: Long? = null,
  val roomId: Int? = null,
) {
  /**
   * The display items this message carries, into [out] (MessageFormatter.merge, which passes its
   * position 0 and its compact flag; neither changes what is collected): a notification, a
   * schedule change for an interval added, moved or removed (TrackedChange before/after). Other
   * types carry nothing to show.
   */
  fun collectMessages(out: MutableList<Any>, position: Int, compact: Boolean) {
    val body = data ?: JsonNull
    when (type) {
      "notification" -> out.add(Json.decodeFromJsonElement(NotificationSerializer, body))
      "interval_added" -> out.add(ScheduleChanged(listOf(TrackedChange(null,
        Json.decodeFromJsonElement(WithIntervalSerializer, body).interval.toInterval(true, false)))))
      "interval_removed" -> out.add(ScheduleChanged(listOf(TrackedChange(
        Json.decodeFromJsonElement(WithIntervalSerializer, body).interval.toInterval(true, true), null))))
      "interval_moved" -> Json.decodeFromJsonElement(MovedSerializer, body).let {
        out.add(ScheduleChanged(listOf(TrackedChange(it.oldInterval.toInterval(true, true), it.interval.toInterval(true, false)))))
      }
    }
  }
}
