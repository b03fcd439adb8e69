/*
 * The price card of a room's page (RoomViewModel.prices, which BookingState draws): one option
 * per tab, each under its label (a tab row shows only for two or more), whether the price can be
 * adjusted ("adjustable" tag), and the further notes written under the card.
 */
package app.model

data class RoomPolicy(
    val options: List<Option>,
    val canModify: Boolean,
    val other: List<String>,
) {
    // One tab of the card (a null label gives an empty tab title), with its price lines that the
    // card's footer lists while the tab is picked.
    data class Option(val label: String?, val lines: List<String> = emptyList())
}
