/*
 * Holds one suggested alternative as raw JSON primitives, with room, start and duration required
 * and persons and placeId optional. RecommendationSerializer calls the secondary constructor with
 * its presence bitmask, and that constructor checks the required bits first. For example, seen =
 * 0b101 (start absent) fails the test against 0b111 and throws a missing-field exception built
 * from RecommendationSerializer's descriptor. As a result, the non-null assertions after the check
 * run only once all three required fields were decoded.
 */
package cart.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = RecommendationSerializer::class)
data class Recommendation(
	val room: JsonPrimitive,
	val start: JsonPrimitive,
	val duration: JsonPrimitive,
	val persons: JsonPrimitive? = null,
	val placeId: JsonPrimitive? = null
) {
	// room, start and duration must all be present; the optional fields stay null when absent
	@OptIn(InternalSerializationApi::class)
	constructor(
		seen: Int,
		room: JsonPrimitive?,
		start: JsonPrimitive?,
		duration: JsonPrimitive?,
		persons: JsonPrimitive?,
		placeId: JsonPrimitive?
	) : this(
		room = kotlin.run {
			if ((seen and 0b111) != 0b111) {
				throwMissingFieldException(seen, 0b111, RecommendationSerializer.descriptor)
			}
			room!!
		},
		start = start!!,
		duration = duration!!,
		persons = if ((seen and 0b1000) == 0) null else persons,
		placeId = if ((seen and 0b10000) == 0) null else placeId
	)
}
