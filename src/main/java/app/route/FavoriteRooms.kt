package app.route

import app.geo.Favorites

// A loaded set of favorites.
data class FavoriteRooms(
    val favorites: Favorites,
) : FavoriteSource
