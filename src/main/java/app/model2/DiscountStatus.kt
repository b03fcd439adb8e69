/*
 * Outcome of applying a promo code, from the status string of the set-discount reply; an
 * unrecognised status is INVALID.
 */
package app.model2

enum class DiscountStatus {
    ALREADY_HAS_PROMO,
    DISCOUNT_ENDED,
    DISCOUNT_USED,
    PENDING,
    APPLIED,
    NEW_CLIENTS_ONLY,
    DISCOUNT_HAS_BOOKINGS,
    DISCOUNT_APPLIED,
    INVALID,
}
