/*
 * Holds one conflict entry whose fields are all optional and nullable; the extra constructor takes
 * the presence bitmask built by ConflictSerializer. For the input {"message":"x"}, seen is 0b10,
 * so position and type stay null.
 */
package cart.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = ConflictSerializer::class)
data class Conflict(
	val position: Int? = null,
	val message: String? = null,
	val type: JsonPrimitive? = null
) {
	// Fields whose bit is not set in seen were absent from the input and stay null
	constructor(seen: Int, position: Int?, message: String?, type: JsonPrimitive?) : this(
		position = if ((seen and 0b1) == 0) null else position,
		message = if ((seen and 0b10) == 0) null else message,
		type = if ((seen and 0b100) == 0) null else type
	)
}
