/*
 * Holds a price offer that can be limited to certain days and a persons range, with an optional
 * previous price. copyWithPrices builds a new offer that keeps days and persons and replaces both
 * prices.
 */
package app.geo

import common.Money

class DailyOffer(
    val days: List<Int>?,
    val persons: PersonsRange?,
    val price: Money,
    val oldPrice: Money?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyOffer) return false

        return days == other.days &&
            persons == other.persons &&
            price == other.price &&
            oldPrice == other.oldPrice
    }

    override fun hashCode(): Int {
        var result = days?.hashCode() ?: 0
        result = 31 * result + (persons?.hashCode() ?: 0)
        // Prices are hashed by kopecks, and a null days or persons adds 0.
        result = 31 * result + price.kopecks.hashCode()
        result = 31 * result + (oldPrice?.kopecks?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DailyOffer(days=$days, " +
            "persons=$persons, " +
            "price=$price, " +
            "oldPrice=$oldPrice)"
    }

    companion object {
        /**
         * Passing a null oldPrice drops any old price of the source offer; the days list is passed
         * along as the same reference, not copied.
         */
        fun copyWithPrices(
            offer: DailyOffer,
            price: Money,
            oldPrice: Money?
        ): DailyOffer {
            return DailyOffer(
                days = offer.days,
                persons = offer.persons,
                price = price,
                oldPrice = oldPrice
            )
        }
    }
}
