/*
 * Markers placed in a prolongation option list where the steps cross another reservation or the
 * end of the day.
 */
package app.booking4

enum class Slot : RoomFactKind {
    OCCUPIED,
    DAY_BOUNDARY,
}
