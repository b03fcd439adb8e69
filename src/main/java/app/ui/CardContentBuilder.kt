/*
 * Fills a LinearLayout card with a SignupFormView's rows, as a function object called with that
 * card. Kind 0 lays out owner.fieldRows with a fresh divider between neighbours. Any other kind
 * adds a fixed sequence of the selector row and the source, occupation and promo code fields,
 * separated by the owner's dividers.
 */
package app.ui

import android.widget.LinearLayout
import app.update.ViewUtils

class CardContentBuilder(
    private val owner: SignupFormView,
    private val kind: Int
) : (LinearLayout) -> Unit {

    override fun invoke(card: LinearLayout) {

        when (kind) {

            0 -> {

                owner.fieldRows.forEachIndexed { index, field ->

                    if (index > 0) {
                        owner.addRowWithMargins(
                            card,
                            owner.createDivider()
                        )
                    }

                    ViewUtils.addView(
                        card,
                        field.container,
                        0
                    )
                }
            }

            else -> {

                // The order is fixed: selectorRow, topDivider, sourceOtherField, a new divider,
                // occupationField, bottomDivider, promoCodeField.
                ViewUtils.addView(
                    card,
                    owner.selectorRow,
                    0
                )

                owner.addRowWithMargins(
                    card,
                    owner.topDivider
                )

                ViewUtils.addView(
                    card,
                    owner.sourceOtherField.container,
                    0
                )

                owner.addRowWithMargins(
                    card,
                    owner.createDivider()
                )

                ViewUtils.addView(
                    card,
                    owner.occupationField.container,
                    0
                )

                owner.addRowWithMargins(
                    card,
                    owner.bottomDivider
                )

                ViewUtils.addView(
                    card,
                    owner.promoCodeField.container,
                    0
                )
            }
        }
    }
}
