/*
 * Hand-on: kotlinx.serialization's JSON lexer (AbstractJsonLexer, internal to the library) and
 * the members JsonBufferPool's reader role calls, under the names it uses: h consumeNextToken(expected),
 * g consumeNextToken(), x peekNextToken, d canConsumeValue, k consumeString, l consumeStringLenient,
 * b currentPosition, p fail with the library's default-argument mask (bit 2: at the current
 * position, bit 4: no hint).
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")

package U

import kotlinx.serialization.json.internal.AbstractJsonLexer

typealias j_2 = AbstractJsonLexer

fun j_2.h(expected: Byte): Byte = consumeNextToken(expected)

fun j_2.g(): Byte = consumeNextToken()

fun j_2.x(): Byte = peekNextToken()

fun j_2.d(): Boolean = canConsumeValue()

fun j_2.k(): String = consumeString()

fun j_2.l(): String = consumeStringLenient()

val j_2.b: Int get() = currentPosition

fun j_2.p(message: String, position: Int, mask: Int): Nothing =
    fail(message, if (mask and 2 != 0) currentPosition else position, "")
