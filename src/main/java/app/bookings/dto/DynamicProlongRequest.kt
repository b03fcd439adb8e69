/*
 * The body ProlongationClient.requestDynamicProlong posts to /api/prolongation/dynamic-prolong: the
 * reservation, the added duration in minutes and the invoice item it is paid with ("" for none).
 * (app.booking5.DynamicProlongRequest is an unrelated booking-card callback.)
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class DynamicProlongRequest(
    val invoiceitemsId: String,
    val duration: Int,
    val reservationId: Int,
)
