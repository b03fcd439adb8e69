/*
 * Schedule model classes under the package name the schedule tab and page binder use.
 */
package app.slots

typealias ScheduleMode = app.schedule2.ScheduleMode

typealias TimeRange = app.schedule2.TimeRange

/** The start or end edge of a selected range of cells. */
typealias SlotEdge = app.schedule.model.CellEdge

/** How many days the booking grid shows (a day, three days or a week). */
typealias ViewMode = app.schedule2.ScheduleMode
