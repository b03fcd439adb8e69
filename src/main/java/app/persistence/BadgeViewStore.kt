/*
 * Builds per-scope badge handles (FavoriteRoomsStore) for a room and stores story view counts in
 * shared preferences. loadBadge asks badgeSource for the current scope, returns null when the
 * request's cabinet flag does not match that scope, and otherwise derives both badge preference
 * keys from the room and scope key. loadViews and saveViews round-trip an Int-to-Int map as JSON
 * under the "views" key, both using lazyValue and the same map serializer.
 */
package app.persistence

import android.content.SharedPreferences
import app.container.ReceiverCallFunction
import app.container.ClearFavoritesAction
import app.api2.DataFetcher.Companion.lazyValue
import story.GuestStoryViews
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class BadgeViewStore(
    @JvmField val prefs: SharedPreferences,
    val badgeSource: ReceiverCallFunction,
    @JvmField val revisionProvider: () -> Any?,
) {
    suspend fun loadBadge(roomKey: String, forCabinet: Boolean): FavoriteRoomsStore? {
        val scope = badgeSource()
        // Cabinet badges belong to signed-in scopes, the others to the guest scope.
        if ((scope.key != "guest") != forCabinet) return null
        // Both keys end with the scope key, so each scope keeps its own flags; for example, room
        // "r7" in scope "guest" gives "badge-available.r7.guest" and "badge-unread.r7.guest".
        val isBadge = "badge-available.$roomKey.${scope.key}"
        val keyBadge = "badge-unread.$roomKey.${scope.key}"
        return FavoriteRoomsStore(this, scope, isBadge, keyBadge)
    }

    fun loadViews(): GuestStoryViews = prefs.getString("views", null)?.let {
        try {
            GuestStoryViews(lazyValue.decodeFromString(MapSerializer(Int.serializer(), Int.serializer()), it))
        } catch (e: SerializationException) {
            // A stored value that fails to parse gives null here, so loadViews falls back to a new
            // GuestStoryViews instead of throwing.
            null
        }
    } ?: GuestStoryViews()

    fun saveViews(views: GuestStoryViews) {
        val editor = prefs.edit()
        val json = lazyValue
        val serializer = MapSerializer(Int.serializer(), Int.serializer())
        // The key and serializer must match loadViews, or saved counts are not read back; apply
        // writes in the background rather than blocking the caller.
        editor.putString("views", json.encodeToString(serializer, views.lastNumbers)).apply()
    }
}
