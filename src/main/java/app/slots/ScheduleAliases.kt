/*
 * Schedule model classes under the package name the schedule tab and page binder use.
 */
package app.slots

typealias ScheduleMode = app.schedule2.ScheduleMode

typealias TimeRange = app.schedule2.TimeRange
