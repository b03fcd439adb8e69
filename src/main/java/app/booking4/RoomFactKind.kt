/*
 * One entry of a prolongation or repeat option list: a priced Option or a marker Slot.
 */
package app.booking4

sealed interface RoomFactKind
