/*
 * Holds a cart's pricing outcome: the receipt, per-item and general errors, alternatives and
 * per-item deposit counts, plus queries that decide whether an item's errors count as a conflict.
 */
package app.cart

import app.billing2.Receipt
import java.util.UUID

data class CartReview(
    val receipt: Receipt?,
    val itemReceipts: Map<UUID, ItemReceipt>,
    val conflicts: LinkedHashMap<UUID, List<PricingError>>,
    val generalConflicts: ArrayList<PricingError.RequestError>,
    val alternatives: Map<UUID, List<Alternative>>,
    val depositConflicts: LinkedHashMap<UUID, Int>
) {
    fun hasConflict(id: UUID, isNoProtectionValid: Boolean): Boolean {
        // Any positive deposit count for the id means no conflict, whatever errors are recorded.
        if ((depositConflicts[id] ?: 0) > 0) return false
        // When the flag is true, the item counts as conflicting even with no recorded errors.
        if (!isNoProtectionValid && conflicts[id].isNullOrEmpty()) return false
        return true
    }

    /** A line with no conflict (CartPlanner swaps only lines that are not bookable). */
    fun isBookable(id: UUID): Boolean = !hasConflict(id, false)

    fun isFullyConflicting(id: UUID): Boolean {
        val count = depositConflicts[id] ?: return false
        val totalErrors = conflicts[id]?.size ?: return false
        // Example: a deposit count of 2 with 2 errors gives true, with 3 errors false, and a
        // missing entry in either map gives false.
        return count > 0 && count == totalErrors
    }

    /**
     * A key mapped to an empty list still makes this true, since only map emptiness is checked.
     */
    fun hasAnyConflicts(): Boolean =
        conflicts.isNotEmpty() || generalConflicts.isNotEmpty()
}
