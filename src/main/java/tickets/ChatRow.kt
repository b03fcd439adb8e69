/*
 * One displayed chat message, with an optional day label and files.
 */
package tickets

data class ChatRow(
  val id: Long,
  val fromOperator: Boolean,
  val text: String,
  val day: String?,
  val time: String,
  val files: List<app.support.SupportChatAttachment>,
) {
  // PageBinder kind 7's name for the day label.
  val dayHeader: String? get() = day
}
