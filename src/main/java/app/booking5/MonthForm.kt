/*
 * The month dialog's state on the view model (BookingViewModel.formState): the details of the
 * month it shows, empty until selectMonth has loaded them.
 */
package app.booking5

import app.booking.MonthDetails

data class MonthForm(
    val monthDetails: MonthDetails = MonthDetails(),
)
