package app.persistence

import app.payment.PaymentMethodOption
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import payment.PaymentCommand
import payment.PaymentSession

@Serializable(with = RecordSerializer::class)
data class Record(
    val tid: String,
    val attemptID: String?,
    val command: Command?,
    val approvalRequested: Boolean,
    val checkoutID: String? = null,
    val shouldResume: Boolean = true,
) {
    /**
     * The flat stored command is rebuilt into a PaymentCommand whose PaymentMethodOption comes
     * from gateway, method and tokenID. A null command stays null.
     */
    fun toDomain(): PaymentSession = PaymentSession(
        tid = tid,
        attemptID = attemptID,
        command = command?.let { PaymentCommand(it.id, PaymentMethodOption(it.gateway, it.method, it.tokenID), it.storeToken, it.previousAttemptID) },
        approvalRequested = approvalRequested,
        checkoutID = checkoutID,
        shouldResume = shouldResume,
    )

    companion object {
        /** Writes every element; the optional ones only when they differ from their defaults or defaults are encoded. */
        @JvmStatic
        fun writeSelf(self: Record, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // Indices 0 to 5 must match RecordSerializer's descriptor order.
            output.encodeStringElement(serialDesc, 0, self.tid)
            output.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), self.attemptID)
            output.encodeNullableSerializableElement(serialDesc, 2, Command.serializer(), self.command)
            output.encodeBooleanElement(serialDesc, 3, self.approvalRequested)
            // For example, a null checkoutID with default encoding off writes nothing at index 4,
            // and the reader then falls back to null.
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.checkoutID != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.checkoutID)
            }
            // Only false, the non-default value, is written unless defaults are encoded, so a true
            // shouldResume is usually left out.
            if (output.shouldEncodeElementDefault(serialDesc, 5) || !self.shouldResume) {
                output.encodeBooleanElement(serialDesc, 5, self.shouldResume)
            }
        }
    }
}
