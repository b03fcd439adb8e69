/*
 * Thrown when a promo code can't be applied or stored: the failure's type, with the server's
 * message when it refused.
 */
package app.registration

class DiscountException(
    val type: DiscountErrorType,
    val detail: String? = null,
) : Exception(detail ?: type.name)
