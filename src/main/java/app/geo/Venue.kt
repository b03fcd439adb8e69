/*
 * The id sets VenueParser.toRoom tests besides a room's own "qualified" flag: rooms (by room id)
 * and whole places (by place id) whose rooms count as qualified for team events even when the
 * server leaves the flag out. The first commit names the sets but not their members, so both
 * start empty and the server's flag alone decides until the ids are known.
 */
package app.geo

object Venue {
    @JvmField
    val LOBBY_ROOM_IDS: Set<Int> = emptySet()

    @JvmField
    val SPECIAL_PLACE_IDS: Set<Int> = emptySet()
}
