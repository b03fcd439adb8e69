/*
 * State of a room-problem form: the problem types, chosen answers and description, plus the
 * waiting, error and sent fields.
 */
package tickets

data class RoomProblemViewModel(
  val types: List<String>,
  val chosen: Map<String, String>,
  val description: String,
  val waiting: Boolean,
  val signedOut: Boolean,
  val loadError: String?,
  val error: String?,
  val sent: String?,
  val sentID: Long?,
  val working: Boolean,
  val sendLabel: String,
  val reconcile: Boolean,
)
