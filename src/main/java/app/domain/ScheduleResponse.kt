/*
 * A schedule window as ScheduleRepository.load gives it: the others' intervals (freeSlots), the
 * user's own (parkingSlots) and the reservation gaps (gap). The same schedule as the service reads
 * it (app.network.Intervals) and the cache keeps it (timetable.Timetable).
 */
package app.domain

typealias ScheduleResponse = app.network.Intervals
