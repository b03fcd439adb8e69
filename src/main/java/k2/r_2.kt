/* Hand-on: kotlinx.serialization.json JsonLiteral(content, isString), under the name its callers use. */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package k2

import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.JsonPrimitive

/** Returns the library's literal for [content], quoted when [isString] is true. */
fun r_2(content: String, isString: Boolean): JsonPrimitive = JsonLiteral(content, isString)
