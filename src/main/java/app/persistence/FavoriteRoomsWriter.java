/*
 * Writes a favorites snapshot to SharedPreferences synchronously, storing the room ids joined by
 * commas under "rooms" and the save time under "savedAt". Because commit is used, a failed write
 * surfaces to the caller as an IOException.
 */
package app.persistence;

import android.content.SharedPreferences;

import java.io.IOException;

import app.collections.Collections2;
import app.favorites.FavoritesSnapshot;

public final class FavoriteRoomsWriter {

    public final SharedPreferences prefs;

    public FavoriteRoomsWriter(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final void writeFavorites(FavoritesSnapshot snapshot) throws IOException {
        // For ids 3, 7 and 9 the stored string is "3,7,9"; both values are written in one commit,
        // so they succeed or fail together.
        if (!this.prefs.edit()
                       .putString("rooms", Collections2.joinToString(snapshot.getRooms().getIds(), ",", null, null, null, 62))
                       .putLong("savedAt", snapshot.getSavedAt())
                       .commit())
            throw new IOException("Favorite rooms write failed");
    }
}
