/*
 * Pairs a time value with a money amount, compared by both fields together.
 */
package app.model2

import common.Money

class Expiry(
    val date: Long,
    val amount: Money
) {
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is Expiry &&
                amount == other.amount &&
                date == other.date


    /**
     * Combines amount then date with the 31 multiplier, matching exactly the fields equals
     * compares.
     */
    override fun hashCode(): Int {
        var code = amount.hashCode()
        code = 31 * code + date.hashCode()
        return code
    }


    override fun toString(): String =
        "Expiry(amount=$amount, date=$date)"
}
