/* One price item of PriceCatalog: the item's code and how many of it. */
package util

data class PriceItem(
    val code: Int,
    val count: Int,
)
