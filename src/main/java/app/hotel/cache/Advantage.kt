/* A room advantage (app.geo.RoomAdvantage) under the name the room description uses. */
package app.hotel.cache

typealias Advantage = app.geo.RoomAdvantage
