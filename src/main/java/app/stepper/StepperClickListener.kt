/*
 * Click listener of a stepper's minus and plus buttons (MessagingViews.bindStepper, the repeat-rule
 * editor): kind 1 (minus) passes the shown value less one to the callback, kind 2 (plus) the value
 * plus one. The buttons' enabled state keeps the value within its bounds; a null callback does
 * nothing.
 */
package app.stepper

import android.view.View

class StepperClickListener(
    private val value: Int,
    private val kind: Int,
    private val callback: Function1<*, *>?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        @Suppress("UNCHECKED_CAST")
        val onValue = callback as ((Int) -> Any?)? ?: return
        onValue(if (kind == 1) value - 1 else value + 1)
    }
}
