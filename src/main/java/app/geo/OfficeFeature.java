/*
 * Fixed set of eight office feature flags, compared by identity.
 */
package app.geo;

public enum OfficeFeature {
    MEETING_ROOM,
    GROUP_ROOM,
    MASSAGE_ROOM,
    FIRST_FLOOR,
    COFFEE_MACHINE,
    GOOD_WIFI,
    KITCHEN,
    CHILDREN_ROOM
}
