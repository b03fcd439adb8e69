/*
 * The place and day a start-time picker was opened for: the sheet's ScheduleTarget, which the
 * picker hands to PageBinder kind 23 (its room as placeId, its day start as date).
 */
package app.rows

typealias SlotRef = app.schedule.ScheduleTarget
