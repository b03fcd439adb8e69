/*
 * Holds an offer's kind, name, ordered type names, status and equipment choices.
 */
package app.booking4

data class Offer(
    val kind: String,
    val name: String,
    val ordered: List<String>,
    val status: OfferStatus,
    val choices: List<Choice>
)
