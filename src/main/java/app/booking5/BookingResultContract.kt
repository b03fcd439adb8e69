/*
 * The paid visit shown after a payment, under the name PaidVisitSetup's result reference holds it:
 * the request a payment's state describes and the visit resolved for it (ResultApplier's holder).
 */
package app.booking5

typealias BookingResultContract = Pair<PaidVisitRequest, app.booking8.VisitDetails>
