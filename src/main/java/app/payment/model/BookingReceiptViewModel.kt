/*
 * One line of the paid summary's receipt card (the booked room and time, a service, the total), as
 * the sheet shows it: the first line accented, the rest plain.
 */
package app.payment.model

typealias BookingReceiptViewModel = CharSequence
