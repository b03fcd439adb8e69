/*
 * Holds an offer's kind, name, untyped ordered list, status and equipment choices.
 */
package app.booking4

data class Offer(
    val kind: String,
    val name: String,
    val ordered: ArrayList<*>,
    val status: OfferStatus,
    val choices: List<Choice>
)
