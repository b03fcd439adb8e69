/*
 * The offer status under the name NotInRoom gives it.
 */
package app.booking4

typealias ChargeRule = OfferStatus
