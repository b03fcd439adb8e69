/*
 * The name StoredSchedule, OccupiedSerializer and StoredScheduleSerializer use for OccupiedSlot, a
 * room occupied from start to end.
 */
package app.persistence

typealias Occupied = OccupiedSlot
