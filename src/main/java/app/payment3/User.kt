/*
 * Holds three optional parts of a user state, each nullable so that any of them may be missing
 * from the input.
 */
package app.payment3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = UserSerializer::class)
data class User(val data: Profile?, val paymentTokens: List<Token>?, val agreement: Agreement?) {
    companion object {
        /**
         * Only slot 1 is filled, and UserSerializer casts it to the Token list serializer.
         */
        val childSerializers: Array<KSerializer<*>?> = arrayOf(null, ListSerializer(TokenSerializer), null)
    }
}
