/*
 * A conflict a cart review reports, with the server's message. RequestError is one that belongs to
 * the request as a whole rather than to one line (CartReview.generalConflicts).
 */
package app.cart

open class PricingError(val message: String) {
    class RequestError(message: String) : PricingError(message)
}
