/*
 * Turns a decoded FeedDTO into a StoryFeed. Each highlights entry with a numeric key becomes a
 * Highlight holding Story objects, and the highlights are sorted with comparator kind 0. Stories
 * are flagged through the idInHighlight values listed in unreadHighlights under the same key. The
 * authorized primitive is reduced to a Boolean.
 */
package app.core

import story.Highlight
import story.Story
import story.StoryFeed
import app.api2.DataFetcher
import kotlin.math.roundToLong
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

data class FeedDTO(val highlights: Map<String, List<StoryDTO>>, val unreadHighlights: Map<String, List<StoryDTO>>? = null, val authorized: JsonPrimitive? = null) {
    fun toFeedModel(): StoryFeed {
        // Keys that are not integers are dropped. For example, "3" gives order 3, while "top"
        // skips its whole list.
        val grouped = highlights.mapNotNull { (code, dtos) ->
            val order = code.toIntOrNull() ?: return@mapNotNull null
            // Collects the idInHighlight values listed under the same key, leaving out null and 0.
            // A story without idInHighlight gets id 0, which is therefore never in this set.
            val unread = unreadHighlights?.get(code).orEmpty().mapNotNull { it.idInHighlight?.takeUnless { v -> v == 0 } }.toSet()
            // The first DTO supplies the highlight-level order and pathRegExp. An empty list gives
            // 0 and null.
            val first = dtos.firstOrNull()
            Highlight(
                order,
                first?.order ?: 0,
                first?.pathRegExp,
                dtos.map { dto ->
                    val id = dto.idInHighlight ?: 0
                    // Resources are a JSON-encoded list of strings; malformed input yields an empty list.
                    val resources: List<String> = try {
                        // For example, ["a.png"] gives one entry, and a null field gives none.
                        dto.resources?.let { DataFetcher.lazyValue.decodeFromString(ListSerializer(String.serializer()), it) } ?: emptyList()
                    } catch (e: SerializationException) {
                        emptyList()
                    }
                    // The duration value is multiplied by 1000 and rounded: 1.5 or "1.5" gives
                    // 1500. Negative, infinite, NaN or non-numeric values give 0.
                    Story(
                        id = dto.id,
                        highlight = order,
                        number = id,
                        durationMillis = dto.duration?.doubleOrNull?.takeIf { it.isFinite() && it >= 0.0 }?.let { (it * 1000).roundToLong() } ?: 0L,
                        rootStyle = dto.rootStyle ?: "",
                        html = dto.innerHtml ?: "",
                        resources = resources,
                        isUnread = id in unread
                    )
                }
            )
        }.sortedWith(SortKeyComparator(0))
        // A value whose content parses as a boolean is used as it is. Otherwise only the integer 1
        // counts as true, and 0, other numbers, other text or an absent value all give false.
        val granted = authorized?.let { it.booleanOrNull ?: (it.intOrNull == 1) } ?: false
        return StoryFeed(highlights = grouped, isAuthorized = granted)
    }
    companion object {
        /**
         * Indexed by element position for FeedDTOSerializer. Entries 0 and 1 decode the two maps,
         * and index 2 is null because authorized uses the JsonPrimitive serializer directly.
         */
        val serializers: Array<KSerializer<*>?> = arrayOf(MapSerializer(String.serializer(), ListSerializer(StoryDTOSerializer)), MapSerializer(String.serializer(), ListSerializer(StoryDTOSerializer)), null)
    }
}
