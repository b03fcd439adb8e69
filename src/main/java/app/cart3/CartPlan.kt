/*
 * The plan of one cart line as CartPlanner.buildPlan builds it: the picked equipment resolved to
 * choices, the related offers not yet picked, and whether a massage table is among the picks.
 */
package app.cart3

import app.booking4.Choice

data class CartPlan(
    val equipment: List<Choice>,
    val relatedOffers: List<Choice>,
    val hasMassage: Boolean,
)
