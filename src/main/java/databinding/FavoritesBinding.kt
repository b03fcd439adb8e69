/*
 * The favourites screen's views: the schedule container shown for a chosen favourite and the list
 * of favourite rooms shown otherwise (ActionDispatcher 11 scrolls whichever is visible).
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class FavoritesBinding(
    @JvmField val root: View,
    @JvmField val favoriteSchedule: FrameLayout,
    @JvmField val favoritesRooms: RecyclerView,
)
