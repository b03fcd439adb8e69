/*
 * Kind of a pending change on a booking: the payment movement it stands for (PROLONG, SPLIT,
 * ADDITIONAL ...).
 */
package app.booking4

typealias ChangeKind = app.payment.MovementType
