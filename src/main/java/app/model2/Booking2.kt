/* The booking that AccountDeletionCheck lists as blocking deletion: the app's booking (app.booking4.Booking). */
package app.model2

typealias Booking2 = app.booking4.Booking
