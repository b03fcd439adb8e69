/*
 * The choices of the slot pickers (durations for the current pick, start times for a day): the
 * schedule's ScheduleTimeForm under the name PageBinder uses.
 */
package app.rows

typealias SlotOptions = app.schedule.ScheduleTimeForm
