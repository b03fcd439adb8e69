/*
 * Carries an estimate result made of an optional receipt, an optional refund and an optional
 * warning text, all null by default. EstimateSerializer is supplied through the companion and
 * builds instances through the flag constructor.
 */
package app.bookings.dto

import app.receipt.ReceiptDto
import kotlinx.serialization.KSerializer

data class EstimateDTO(
    val receipt: ReceiptDto? = null,
    val refund: Refund? = null,
    val warning: String? = null,
) {
    // Used by the serializer: a value whose bit in flags is unset was not decoded and stays null
    constructor(
        flags: Int,
        receipt: ReceiptDto?,
        refund: Refund?,
        warning: String?,
    ) : this(
        receipt = if ((flags and 0x1) == 0) null else receipt,
        refund = if ((flags and 0x2) == 0) null else refund,
        warning = if ((flags and 0x4) == 0) null else warning,
    )

    /**
     * Prints every field under the name Estimate rather than the class name.
     */
    override fun toString(): String = "Estimate(receipt=$receipt, refund=$refund, warning=$warning)"

    companion object {
        fun serializer(): KSerializer<EstimateDTO> = EstimateSerializer
    }
}
