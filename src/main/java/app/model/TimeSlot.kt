/*
 * One interval of a loaded schedule, as ScheduleRepository.load sorts and caches it: the interval
 * ScheduleIntervalDTO.toInterval gives (room, start, end, id, owner).
 */
package app.model

typealias TimeSlot = app.schedule.ScheduleSnapshot
