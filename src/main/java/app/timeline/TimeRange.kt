/*
 * A time range in minutes of a day, under the package name its callers use here.
 */
package app.timeline

typealias TimeRange = app.schedule2.TimeRange
