/*
 * Resolves the cart for a key into a booking session and hands the view model an update action for
 * that key. Cart errors go to handleError as they are, and I/O failures are reported as a SERVICE
 * cart error.
 */
package app.booking5

import app.api.ChatActionFunction
import app.booking7.BookingSession
import app.booking7.CartAdder
import errors.CartException
import errors.ErrorKind
import java.io.IOException

@Suppress("NOTHING_TO_INLINE", "CAST_NEVER_SUCCEEDS")
internal suspend fun fetchKeyedItem(viewModel: BookingViewModel, key: Long) {
    try {
        val value = viewModel.container.repeatAdder as CartAdder
        val session = value.resolveCart(key) as BookingSession
        val action = ChatActionFunction(7, session)
        viewModel.updateSession(key, action)
    } catch (v: CartException) {
        BookingViewModel.handleError(viewModel, key, v)
    } catch (e1: IOException) {
        BookingViewModel.handleError(viewModel, key, CartException(ErrorKind.SERVICE))
    }
}
