/*
 * The booking card's one-value callback under the name its callers use: DynamicProlongRequest,
 * which reads the value by its kind (a shift direction, an equipment choice, a change id, a note).
 */
package app.booking5

typealias BookingCallback = DynamicProlongRequest
