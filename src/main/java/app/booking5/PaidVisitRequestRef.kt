/*
 * Wraps PrototypeFragment.paidVisitRequest in a suspend lambda so it can be passed around as a
 * value.
 */
package app.booking5

import app.payment2.ViewState

object PaidVisitRequestRef {
    val PAID_VISIT_REQUEST: suspend (Page, ViewState) -> PaidVisitRequest? =
        { page, viewState -> PrototypeFragment.paidVisitRequest(page, viewState) }
}
