/*
 * Fixed set of four room kinds, compared by identity like any enum.
 */
package app.geo;

public enum RoomType {
    MAIN,
    WAITING_ROOM,
    KITCHEN,
    WC
}
