/*
 * Status of a booking change: awaiting payment, done, a changed plan or an unavailable plan. Java
 * classes implement it too, so it is a plain interface.
 */
package app.booking7

interface BookingStatus
