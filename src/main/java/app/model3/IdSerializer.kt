/* Hand-on: kotlinx.serialization.json JsonPrimitiveSerializer, as the object PointDTO's fields and PointSerializer name. */
package app.model3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive

object IdSerializer : KSerializer<JsonPrimitive> by JsonPrimitive.serializer()
