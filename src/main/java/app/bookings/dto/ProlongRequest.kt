/*
 * The body ProlongationClient.requestProlong posts to /api/prolongation/prolong, under the name
 * that call uses: the first commit's ProlongationCommand {id, min, direction} (min: the added
 * minutes, the call's duration).
 */
package app.bookings.dto

internal typealias ProlongRequest = ProlongationCommand
