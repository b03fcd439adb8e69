/*
 * Hand-on: kotlinx.serialization.json internal top-level functions (invalidTrailingComma,
 * tokenDescription, namingStrategy), under the names their callers use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package l2

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.internal.AbstractJsonLexer
import kotlinx.serialization.json.internal.invalidTrailingComma
import kotlinx.serialization.json.internal.namingStrategy
import kotlinx.serialization.json.internal.tokenDescription

object n_2 {
    /** Fails the lexer for a trailing comma at the end of an [entity] ("object" or "array"). */
    @JvmStatic
    fun k(lexer: AbstractJsonLexer, entity: String): Nothing = lexer.invalidTrailingComma(entity)

    /** Names a token class for an error message. */
    @JvmStatic
    fun p(token: Byte): String = tokenDescription(token)

    /** The naming strategy that [json] applies to the elements of [descriptor], if any. */
    @JvmStatic
    fun m(descriptor: SerialDescriptor, json: Json): JsonNamingStrategy? = descriptor.namingStrategy(json)
}
