/*
 * A time range in minutes of a day, under the package name its callers use here.
 */
package app.billing2

typealias TimeRange = app.schedule2.TimeRange
