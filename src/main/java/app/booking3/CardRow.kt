/*
 * Describes one row with status texts, a tooLate flag, manual id-label pairs and choices (the
 * equipment variants that ScreenRenderer's buttons and ClickDispatcher2 19 hand on).
 */
package app.booking3

data class CardRow(
    val title: String,
    val ordered: String?,
    val status: String?,
    val tooLate: Boolean,
    val hint: String?,
    val manual: List<Pair<Long, String>>,
    val choices: List<Choice>,
) {
    /**
     * Prints under the name Row, like SlotRow does.
     */
    override fun toString() =
        "Row(title=$title, ordered=$ordered, status=$status, tooLate=$tooLate, hint=$hint, manual=$manual, choices=$choices)"
}
