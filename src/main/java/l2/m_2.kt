/* Hand-on: kotlinx.serialization.json JsonException(message), under the name its callers use. */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package l2

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.internal.JsonException

/** Returns the library's JSON exception with [message]. */
fun m_2(message: String): SerializationException = JsonException(message)
