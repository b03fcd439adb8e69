/*
 * Serializable record of a booking's new end time, whether an account created it, and an optional
 * receipt ID and reference. writeSelf encodes the four properties as elements 0 to 3 into a
 * structure that the caller has already begun and must end afterwards.
 */
package app.persistence

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable(with = RecordSerializer2::class)
data class BookingRecord(
    @JvmField val newEnd: Long,
    @JvmField val createdByAccount: Boolean,
    @JvmField val receiptID: Long?,
    @JvmField val reference: String?
) {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    constructor(seen: Int, newEnd: Long, createdByAccount: Boolean, receiptID: Long?, reference: String?) : this(kotlin.run { if ((seen and 15) != 15) kotlinx.serialization.internal.throwMissingFieldException(seen, 15, RecordSerializer2.descriptor); newEnd }, createdByAccount, receiptID, reference)

    /**
     * The printed form starts with "Record(" rather than the class name.
     */
    override fun toString(): String =
        "Record(newEnd=$newEnd, createdByAccount=$createdByAccount, receiptID=$receiptID, reference=$reference)"

    companion object {
        @JvmStatic
        fun writeSelf(self: BookingRecord, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            with(output) {
                encodeLongElement(serialDesc, 0, self.newEnd)
                encodeBooleanElement(serialDesc, 1, self.createdByAccount)
                encodeNullableSerializableElement(
                    serialDesc, 2, Long.serializer(),
                    self.receiptID
                )
                encodeNullableSerializableElement(
                    serialDesc, 3, String.serializer(),
                    self.reference
                )
            }
        }
    }
}
