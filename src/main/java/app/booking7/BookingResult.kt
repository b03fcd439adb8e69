/*
 * The apply state that a prolongation request returns, under the name the planning state uses.
 */
package app.booking7

typealias BookingResult = ApplyState
