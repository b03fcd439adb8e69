/*
 * Routes one CompoundButton checked-change callback to one of four owners. The integer kind given
 * at construction picks the branch, and target is cast to the type that branch expects, so a
 * target of another type throws ClassCastException.
 */
package app.ui

import android.widget.CompoundButton
import app.booking6.BookingListAdapter

class ToggleListener2(
    private val kind: Int,
    private val target: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        button: CompoundButton,
        isChecked: Boolean
    ) {
        when (kind) {

            0 -> {
                // Profile form switches

                val b = target as ProfileFormBinder

                // While loading is true the change is ignored, so code that fills the switches can
                // set them without refreshing buttons or pushing a form to the controller.
                if (!b.loading) {
                    b.refreshButtons()
                    b.controller.setForm(b.readForm())
                }
            }

            1 -> {

                val b = target as SignupFormView

                if (!b.updating) {
                    // buildSubmission may return null, and then setForm is not called.
                    b.buildSubmission()?.let(b.controller::setForm)
                }
            }

            2 -> {

                val fragment = target as VerifyCodeScreen
                val presenter = fragment.controller

                val shouldStart = isChecked

                // When isLoading already equals the checked value nothing happens, so a repeated
                // callback with the same value does not invoke resendPolicy again.
                if (presenter.state.value.isLoading != shouldStart) {

                    presenter.resendPolicy.invoke(shouldStart)

                    // Retry until the state update is applied atomically
                    do {
                        val oldState = presenter.stateFlow.value
                    } while (!presenter.stateFlow.compareAndSet(
                            oldState,
                            oldState.copy(isLoading = shouldStart)
                        ))
                }
            }

            else -> {

                val b = target as BookingListAdapter

                // Every kind other than 0, 1 and 2, negative ones included, reaches this branch
                // and passes the checked value on to onMonthClick.
                b.onMonthClick.invoke(isChecked)
            }
        }
    }
}
