/*
 * A row of the sectioned place list: ScheduleHubRow under the name PageBinder uses.
 */
package app.rows

typealias SectionRow = app.schedule.ScheduleHubRow
