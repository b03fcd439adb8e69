/*
 * Stand-in for the app's backend, written for this project (not the real service): the home
 * screen's stories as MainController.fetchHighlights reads them (FeedDTO). GET /api/stories?lang=
 * → {"highlights": {"<highlight id>": [story…]}, "unreadHighlights": {"<id>": [the caller's unread
 * stories]}, "authorized": signed in}, each story {id, idInHighlight (its number), order,
 * pathRegExp, duration (s), innerHtml}. A guest's stories are all unread (the app keeps a guest's
 * views itself); a signed-in user's are read up to the number last reported by the realtime
 * socket's story_shown command (Realtime.kt, storyShown).
 */
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@kotlinx.serialization.Serializable
class SeedStory(val id: Int, val number: Int, val duration: Double, val html: String)

@kotlinx.serialization.Serializable
class SeedHighlight(val id: Int, val order: Int, val path: String? = null, val stories: List<SeedStory>)

fun storyRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/stories") { call ->
        val me = call.userPhoneOrNull()
        val seen = me?.let { state.storiesSeen[it] }.orEmpty()
        fun story(h: SeedHighlight, s: SeedStory) = buildJsonObject {
            put("id", s.id); put("idInHighlight", s.number); put("order", h.order)
            h.path?.let { put("pathRegExp", it) }
            put("duration", s.duration); put("innerHtml", s.html)
        }
        Envelope.ok(buildJsonObject {
            put("highlights", JsonObject(state.seed.stories.associate { h -> h.id.toString() to JsonArray(h.stories.map { story(h, it) }) }))
            put("unreadHighlights", JsonObject(state.seed.stories.associate { h ->
                h.id.toString() to JsonArray(h.stories.filter { it.number > (seen[h.id] ?: 0) }.map { story(h, it) })
            }))
            put("authorized", me != null)
        })
    },
)

/** The story_shown command of [user]'s socket: the highlight's stories count as read for them. */
fun State.storyShown(user: String, highlightId: Int) {
    val highlight = seed.stories.firstOrNull { it.id == highlightId } ?: return
    synchronized(storiesSeen) { storiesSeen.getOrPut(user) { HashMap() }[highlightId] = highlight.stories.maxOf { it.number } }
}
