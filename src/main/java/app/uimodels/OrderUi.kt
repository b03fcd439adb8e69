/*
 * What the room-problem (order) screen shows, derived by PageBinder kind 5 from the form state:
 * the options and chosen lines, the comment, progress/login/empty/error/wait texts, whether inputs
 * are busy, the submit label and whether the report was sent. Kept on the screen to compare the
 * next bind with.
 */
package app.uimodels

data class OrderUi(
    val options: List<Any?>,
    val lines: Map<String, Any?>,
    val comment: String,
    val showProgress: Boolean,
    val loginRequired: Boolean,
    val emptyText: String?,
    val errorText: String?,
    val waitText: String?,
    val waitSeconds: Int?,
    val busy: Boolean,
    val buttonText: String,
    val submitted: Boolean,
)
