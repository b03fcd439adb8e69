/*
 * What a schedule is shown for; FavoriteRooms carries the user's favourite rooms.
 */
package app.route

interface FavoriteSource
