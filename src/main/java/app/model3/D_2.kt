/* Hand-on: kotlinx.serialization.json JsonPrimitiveSerializer, under the name its callers use. */
package app.model3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive

/** The library's own JsonPrimitive serializer. */
val D_2: KSerializer<JsonPrimitive> = JsonPrimitive.serializer()
