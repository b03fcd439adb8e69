/*
 * A read-only list of rows built for display (ViewUtils.newList, then finishList).
 */
package app.booking

typealias BookingRowList = List<Any>
