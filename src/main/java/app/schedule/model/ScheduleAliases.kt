/*
 * Schedule model classes under the package name the schedule service and grid use.
 */
package app.schedule.model

typealias ItemKind = app.cart.ItemKind

typealias ScheduleMode = app.schedule2.ScheduleMode

typealias TimeRange = app.schedule2.TimeRange

typealias DateWindow = app.schedule.TimeWindow

typealias SlotGroup = app.schedule.SlotGroup

typealias SlotEntry = app.schedule.ScheduleSnapshot

typealias SlotChange = app.notify.TrackedChange
