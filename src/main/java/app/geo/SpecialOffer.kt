/*
 * Holds a priced offer tied to a schedule kind, with an optional previous price and discount
 * percentage, and compares instances by value.
 */
package app.geo

import common.Money

class SpecialOffer(
    val kind: ScheduleType,
    val price: Money,
    val oldPrice: Money?,
    val discountPercent: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpecialOffer) return false

        // kind is compared by reference, so two distinct ScheduleType instances make the offers
        // unequal.
        return kind === other.kind &&
            price == other.price &&
            oldPrice == other.oldPrice &&
            discountPercent == other.discountPercent
    }

    override fun hashCode(): Int {
        var result = kind.hashCode()
        // Prices are hashed through kopecks, so equal Money values need equal kopecks for equals
        // and hashCode to agree.
        result = 31 * result + price.kopecks.hashCode()
        result = 31 * result + (oldPrice?.kopecks?.hashCode() ?: 0)
        result = 31 * result + (discountPercent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpecialOffer(kind=$kind, " +
            "price=$price, " +
            "oldPrice=$oldPrice, " +
            "discountPercent=$discountPercent)"
    }
}
