/*
 * The click listener that runs a stored action (booking5 ActionClickListener), under the name the
 * room day picker's rows use.
 */
package app.booking

typealias ActionClickListener = app.booking5.ActionClickListener
