/*
 * Serializer for StateDTO, a twenty-element state record in which only receiptId (index 1) is
 * required and every other element is nullable and optional. Several flags and the amount are held
 * as JsonPrimitive, and receipt as a raw JsonObject, so their values pass through as received and
 * callers interpret them. The JsonElement serializers work only with the Json format, so this
 * serializer depends on a Json encoder or decoder. serialize writes each optional element only
 * when it is non-null or defaults are requested. deserialize collects elements in any order and
 * then checks receiptId.
 */
package app.payment3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializer(forClass = StateDTO::class)
internal object StateDTOSerializer : KSerializer<StateDTO> {
    /**
     * Each element's index is its position in this builder, and the numbers 0 to 19 in both
     * methods rely on that. New elements belong at the end, or every index below must shift.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO") {
            element<Int?>("schemaVersion", isOptional = true)
            element<Long>("receiptId")
            // JsonPrimitive keeps whatever primitive arrives, such as 12.5, "12.50" or true,
            // without converting it.
            element<JsonPrimitive?>("amountDue", isOptional = true)
            element<Attempt?>("attempt", isOptional = true)
            element<JsonPrimitive?>("canCancelAttempt", isOptional = true)
            element<JsonPrimitive?>("canStartAttempt", isOptional = true)
            element<JsonPrimitive?>("canStorePaymentMethod", isOptional = true)
            element<String?>("expiresAt", isOptional = true)
            element<List<Method>?>("methods", isOptional = true)
            element<String?>("newAttemptBlockedReason", isOptional = true)
            element<Action?>("nextAction", isOptional = true)
            element<String?>("purpose", isOptional = true)
            element<String?>("tokenBinding", isOptional = true)
            element<JsonPrimitive?>("receiptCanceled", isOptional = true)
            element<String?>("serverTime", isOptional = true)
            element<String?>("settlement", isOptional = true)
            // receipt stays an unparsed JsonObject and is never mapped to a typed class here.
            element<JsonObject?>("receipt", isOptional = true)
            element<Reservation?>("reservation", isOptional = true)
            element<User?>("user", isOptional = true)
            element<Warnings?>("warnings", isOptional = true)
        }

    /**
     * Only slot 8 of childSerializers is used. The other elements name their serializers directly.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: StateDTO) {
        val output = encoder.beginStructure(descriptor)
        val serializers = StateDTO.childSerializers
        // With default Json settings, StateDTO(receiptId = 7) with everything else null encodes as
        // just {"receiptId":7}. With encodeDefaults=true, every null element is written as null.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.schemaVersion != null) {
            output.encodeNullableSerializableElement(descriptor, 0, Int.serializer(), value.schemaVersion)
        }
        // receiptId is the one element written unconditionally, as a primitive Long.
        output.encodeLongElement(descriptor, 1, value.receiptId)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.amountDue != null) {
            output.encodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), value.amountDue)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.attempt != null) {
            output.encodeNullableSerializableElement(descriptor, 3, Attempt.serializer(), value.attempt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.canCancelAttempt != null) {
            output.encodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), value.canCancelAttempt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.canStartAttempt != null) {
            output.encodeNullableSerializableElement(descriptor, 5, JsonPrimitive.serializer(), value.canStartAttempt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.canStorePaymentMethod != null) {
            output.encodeNullableSerializableElement(descriptor, 6, JsonPrimitive.serializer(), value.canStorePaymentMethod)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.expiresAt != null) {
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.expiresAt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.methods != null) {
            // This cast is unchecked: slot 8 must hold a serializer for List<Method>, or encoding
            // fails when the list is written.
            output.encodeNullableSerializableElement(descriptor, 8, serializers[8] as KSerializer<List<Method>>, value.methods)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.newAttemptBlockedReason != null) {
            output.encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.newAttemptBlockedReason)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.nextAction != null) {
            // nextAction goes through StateActionSerializer, so its wire shape is whatever that
            // object defines.
            output.encodeNullableSerializableElement(descriptor, 10, StateActionSerializer, value.nextAction)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.purpose != null) {
            output.encodeNullableSerializableElement(descriptor, 11, String.serializer(), value.purpose)
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.tokenBinding != null) {
            output.encodeNullableSerializableElement(descriptor, 12, String.serializer(), value.tokenBinding)
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.receiptCanceled != null) {
            output.encodeNullableSerializableElement(descriptor, 13, JsonPrimitive.serializer(), value.receiptCanceled)
        }
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.serverTime != null) {
            output.encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.serverTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 15) || value.settlement != null) {
            output.encodeNullableSerializableElement(descriptor, 15, String.serializer(), value.settlement)
        }
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.receipt != null) {
            // JsonObject.serializer() needs a Json encoder, so encoding StateDTO with any other
            // format fails at this element if it reaches it.
            output.encodeNullableSerializableElement(descriptor, 16, JsonObject.serializer(), value.receipt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.reservation != null) {
            output.encodeNullableSerializableElement(descriptor, 17, Reservation.serializer(), value.reservation)
        }
        if (output.shouldEncodeElementDefault(descriptor, 18) || value.user != null) {
            output.encodeNullableSerializableElement(descriptor, 18, User.serializer(), value.user)
        }
        if (output.shouldEncodeElementDefault(descriptor, 19) || value.warnings != null) {
            output.encodeNullableSerializableElement(descriptor, 19, Warnings.serializer(), value.warnings)
        }
        output.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): StateDTO {
        // Every optional local starts as null, which is the value the constructor receives when
        // the element is absent.
        var schemaVersion: Int? = null
        var receiptId = 0L
        var amountDue: JsonPrimitive? = null
        var attempt: Attempt? = null
        var canCancelAttempt: JsonPrimitive? = null
        var canStartAttempt: JsonPrimitive? = null
        var canStorePaymentMethod: JsonPrimitive? = null
        var expiresAt: String? = null
        var methods: List<Method>? = null
        var newAttemptBlockedReason: String? = null
        var nextAction: Action? = null
        var purpose: String? = null
        var tokenBinding: String? = null
        var receiptCanceled: JsonPrimitive? = null
        var serverTime: String? = null
        var settlement: String? = null
        var receipt: JsonObject? = null
        var reservation: Reservation? = null
        var user: User? = null
        var warnings: Warnings? = null
        // Bit 0x1 marks schemaVersion and 0x2 marks receiptId. Only 0x2 is checked later, and the
        // other elements record no presence.
        var setFields = 0
        val input = decoder.beginStructure(descriptor)
        val serializers = StateDTO.childSerializers
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // An explicit JSON null is read as null and is indistinguishable from an
                    // absent key.
                    schemaVersion = input.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), schemaVersion)
                    setFields = setFields or 0x1
                }
                1 -> {
                    // receiptId is read as a Long, so a JSON value of 0 is accepted; presence is
                    // judged by bit 0x2 and not by value.
                    receiptId = input.decodeLongElement(descriptor, 1)
                    setFields = setFields or 0x2
                }
                // Each optional element passes its current value back as the old value, as the
                // Decoder contract allows for a repeated key.
                2 -> amountDue = input.decodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), amountDue)
                3 -> attempt = input.decodeNullableSerializableElement(descriptor, 3, Attempt.serializer(), attempt)
                4 -> canCancelAttempt = input.decodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), canCancelAttempt)
                5 -> canStartAttempt = input.decodeNullableSerializableElement(descriptor, 5, JsonPrimitive.serializer(), canStartAttempt)
                6 -> canStorePaymentMethod = input.decodeNullableSerializableElement(
                    descriptor,
                    6,
                    JsonPrimitive.serializer(),
                    canStorePaymentMethod,
                )
                7 -> expiresAt = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), expiresAt)
                // This read uses the same unchecked slot-8 cast as serialize, so both methods must
                // agree on childSerializers[8].
                8 -> methods = input.decodeNullableSerializableElement(descriptor, 8, serializers[8] as KSerializer<List<Method>>, methods)
                9 -> newAttemptBlockedReason = input.decodeNullableSerializableElement(descriptor, 9, String.serializer(), newAttemptBlockedReason)
                // Decoding delegates to StateActionSerializer, so a nextAction object without kind
                // throws from there, not here.
                10 -> nextAction = input.decodeNullableSerializableElement(descriptor, 10, StateActionSerializer, nextAction)
                11 -> purpose = input.decodeNullableSerializableElement(descriptor, 11, String.serializer(), purpose)
                12 -> tokenBinding = input.decodeNullableSerializableElement(descriptor, 12, String.serializer(), tokenBinding)
                13 -> receiptCanceled = input.decodeNullableSerializableElement(descriptor, 13, JsonPrimitive.serializer(), receiptCanceled)
                14 -> serverTime = input.decodeNullableSerializableElement(descriptor, 14, String.serializer(), serverTime)
                15 -> settlement = input.decodeNullableSerializableElement(descriptor, 15, String.serializer(), settlement)
                // Like the JsonPrimitive elements, this needs a Json decoder.
                16 -> receipt = input.decodeNullableSerializableElement(descriptor, 16, JsonObject.serializer(), receipt)
                17 -> reservation = input.decodeNullableSerializableElement(descriptor, 17, Reservation.serializer(), reservation)
                18 -> user = input.decodeNullableSerializableElement(descriptor, 18, User.serializer(), user)
                19 -> warnings = input.decodeNullableSerializableElement(descriptor, 19, Warnings.serializer(), warnings)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // {"schemaVersion":2} with no receiptId fails here. Any other subset of elements is
        // accepted.
        if (setFields and 0x2 == 0) throw MissingFieldException("receiptId", descriptor.serialName)
        // All twenty arguments are passed explicitly, so absent elements arrive as null and no
        // StateDTO constructor default is applied.
        return StateDTO(
            schemaVersion = schemaVersion,
            receiptId = receiptId,
            amountDue = amountDue,
            attempt = attempt,
            canCancelAttempt = canCancelAttempt,
            canStartAttempt = canStartAttempt,
            canStorePaymentMethod = canStorePaymentMethod,
            expiresAt = expiresAt,
            methods = methods,
            newAttemptBlockedReason = newAttemptBlockedReason,
            nextAction = nextAction,
            purpose = purpose,
            tokenBinding = tokenBinding,
            receiptCanceled = receiptCanceled,
            serverTime = serverTime,
            settlement = settlement,
            receipt = receipt,
            reservation = reservation,
            user = user,
            warnings = warnings,
        )
    }
}
