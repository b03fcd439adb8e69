/*
 * Holds one realtime message: a required type plus optional payload and numeric fields, all null
 * unless set.
 */
package app.notify

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable(RealtimeMessageSerializer::class)
data class RealtimeMessage(
  val type: String,
  val data: JsonElement? = null,
  val prev: Long? = null,
  val current: Long? = null,
  val nonce: Long? = null,
  val roomId: Int? = null,
)
