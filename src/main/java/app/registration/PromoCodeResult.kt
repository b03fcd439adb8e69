/*
 * Pairs an entered promo code with the discount status it produced.
 */
package app.registration

import app.model2.DiscountStatus

data class PromoCodeResult(val code: String, val outcome: DiscountStatus)
