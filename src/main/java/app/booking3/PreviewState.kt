/*
 * Preview layout state: optional refund header, selectable options, extra booking items,
 * explanation lines and advice, plus flags for whether anything changed and whether confirming is
 * allowed.
 */
package app.booking3

/** Preview screen state. */
data class PreviewState(
    val refundHeader: String?,
    val options: List<BookingOption>,
    val extras: ArrayList<BookingItem>,
    val explanation: List<String>,
    val advice: String?,
    val description: String,
    val changed: Boolean,
    val canConfirm: Boolean
) : LayoutInitializer {
    override fun toString(): String =
        "Preview(refundHeader=$refundHeader, options=$options, extras=$extras, explanation=$explanation, " +
            "advice=$advice, description=$description, changed=$changed, canConfirm=$canConfirm)"
}
