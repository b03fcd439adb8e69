/*
 * A top-up preset button: puts its amount (whole rubles) into the amount field and tells the
 * screen it was chosen.
 */
package app.accountui

import android.view.View
import android.widget.EditText
import app.bindings.Slots

class AmountClick(val screen: TopUpScreen, val binding: Slots, val value: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val input = binding.detail as EditText
        input.setText(value.toString())
        input.setSelection(input.text.length)
        screen.onPreset(value)
    }
}
