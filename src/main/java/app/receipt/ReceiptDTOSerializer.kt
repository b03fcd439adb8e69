/*
 * The serializer the plugin generates for ReceiptDTO, under the name the hand-written serializers
 * of the DTOs that embed a receipt (cart.dto.ReviewDTO, the booking estimate) use.
 */
package app.receipt

import kotlinx.serialization.KSerializer

val ReceiptDTOSerializer: KSerializer<ReceiptDTO> = ReceiptDTO.serializer()
