/*
 * Kind of a failed promo-code request.
 */
package app.registration

enum class DiscountErrorType {
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    REFUSED,
}
