/* The main screen's classes under the obfuscated package some callers name them by. */
package Y2

typealias BookingHostFragment = app.booking5.BookingHostFragment
typealias AccountFragment = app.booking5.BookingHostFragment
typealias BookingViewModel = app.booking5.BookingViewModel
typealias Page = app.booking5.Page
