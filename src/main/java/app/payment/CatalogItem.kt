/*
 * How serious a payment warning is. The state reply's warning lists give one message per level,
 * by position (PaymentLevel.levels); the payment sheet draws critical ones on their own background.
 */
package app.payment

enum class CatalogItem {
    CRITICAL,
    WARNING,
    INFO,
}

/** The warning levels in the order the state reply's warning lists give them. */
object PaymentLevel {
    @JvmField
    val levels: List<CatalogItem> = CatalogItem.entries
}
