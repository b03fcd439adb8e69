/*
 * A screen that opens a slot picker (duration or start time) and applies the pick through the
 * activity's BookingViewModel.
 */
package app.picker

import app.booking5.BookingViewModel

interface SlotPicker {
    fun viewModel(): BookingViewModel
}
