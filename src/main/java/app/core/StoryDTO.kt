/*
 * Holds one story as received, with defaults matching StoryDTOSerializer so that omitted elements
 * decode and encode consistently.
 */
package app.core

import kotlinx.serialization.json.JsonPrimitive

data class StoryDTO(val id: Int = 0, val idInHighlight: Int? = null, val order: Int? = null, val pathRegExp: String? = null, val duration: JsonPrimitive? = null, val rootStyle: String? = null, val innerHtml: String? = null, val resources: String? = null) {
    companion object
}
