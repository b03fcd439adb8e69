/*
 * Reads and writes two string sets in the BadgeViewStore's SharedPreferences under the keys it is
 * given, guarded by a revision check. Both paths first compare the store's current revision with
 * the CatalogScope revision. On a mismatch, loading returns an empty StoryBadges and saving does
 * nothing, so data from another revision is neither read nor overwritten.
 */
package app.persistence;

import android.content.SharedPreferences;

import java.util.Set;

import app.auth.CatalogScope;
import app.collections.EmptySet;
import story.StoryBadges;

public final class FavoriteRoomsStore {

    public final app.persistence.BadgeViewStore prefs;
    public final CatalogScope epochCheck;
    public final String roomsKey;
    public final String savedAtKey;

    public FavoriteRoomsStore(BadgeViewStore badgeViewStore, CatalogScope catalogScope, String str, String str2) {
        this.prefs = badgeViewStore;
        this.epochCheck = catalogScope;
        this.roomsKey = str;
        this.savedAtKey = str2;
    }

    public final StoryBadges loadFavorites() {
        BadgeViewStore store = this.prefs;
        if (((Number) store.revisionProvider.invoke()).longValue() != epochCheck.getRevision()) {
            return new StoryBadges();
        }
        SharedPreferences preferences = store.prefs;
        // A missing key reads as the shared empty set, so the result never holds a null set.
        Set rooms = preferences.getStringSet(roomsKey, null);
        Set empty = EmptySet.INSTANCE;
        if (rooms == null) {
            rooms = empty;
        }
        Set savedAt = preferences.getStringSet(savedAtKey, null);
        return new StoryBadges(rooms, savedAt == null ? empty : savedAt);
    }

    public final void saveFavorites(StoryBadges snapshot) {
        BadgeViewStore store = this.prefs;
        if (((Number) store.revisionProvider.invoke()).longValue() != epochCheck.getRevision()) {
            return;
        }
        // apply writes in the background and reports no failure, so a failed save is never
        // signalled to the caller.
        store.prefs.edit().putStringSet(roomsKey, snapshot.getAvailablePaths())
                                .putStringSet(savedAtKey, snapshot.getUnreadPaths())
                                .apply();
    }
}
