/*
 * Splits a refund into card, points, bonus-hour and bonus-point parts, each with its VoucherState,
 * and checks whether a payout method fits it.
 */
package app.booking4

import common.Money

data class Refund2(
    val toCard: Money,
    val toCardReason: VoucherState,
    val asPoints: Money,
    val asPointsReason: VoucherState,
    val bonusHours: Int,
    val bonusHoursReason: VoucherState,
    val bonusPoints: Money,
    val bonusPointsReason: VoucherState,
    val policy: RoomCategory,
) {
    /** Can this refund be paid out with [method]?
     * - `null` -> only if nothing is refunded.
     * - PaymentMethod.CARD -> only if something goes back to the card.
     * - any other method -> only if something is refunded. */
    fun isRefundAllowed(method: PaymentMethod?): Boolean = when (method) {
        null -> !hasRefund()
        PaymentMethod.CARD -> toCard > Money.ZERO
        else -> hasRefund()
    }

    /**
     * Only card and points count here. Bonus parts alone make this false, so isRefundAllowed(null)
     * then returns true.
     */
    fun hasRefund() : Boolean { return toCard > Money.ZERO || asPoints > Money.ZERO }

    /**
     * Unlike hasRefund, bonuses count here: bonusHours = 2 with all money parts zero gives isEmpty
     * false.
     */
    val isEmpty : Boolean get() = toCard == Money.ZERO && asPoints == Money.ZERO && bonusPoints == Money.ZERO && bonusHours == 0

}
