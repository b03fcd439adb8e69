/* The ids of the favourite rooms (app.favorites.FavoriteRooms), under the name ActionReference uses. */
package app.rooms

typealias RoomSet = app.favorites.FavoriteRooms
