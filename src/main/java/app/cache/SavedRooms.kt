/* The saved favourite rooms with the time they were saved (app.favorites.FavoritesSnapshot), under the name ActionReference uses. */
package app.cache

typealias SavedRooms = app.favorites.FavoritesSnapshot
