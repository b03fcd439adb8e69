/*
 * Summarizes an account's bookings, debts and balances before deletion.
 */
package app.model2

import common.Money
import java.math.BigDecimal

data class AccountDeletionCheck(
    val futureBookings: List<Booking2>,
    val hasDebts: Boolean,
    val bonusPoints: Money,
    val bonusHours: BigDecimal,
    val refundablePoints: Money,
    val hadAgreement: Boolean
) {


    /**
     * Only future bookings and debts block deletion; balances and the agreement flag don't count.
     */
    fun canDelete(): Boolean =
        futureBookings.isEmpty() && !hasDebts
}
