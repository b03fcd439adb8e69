/*
 * The wallet top-up screen as its binder keeps it: views (a Slots holder), context, retry and
 * sign-in callbacks, the preset buttons by amount, the flag set while the binder writes the amount
 * field, and what choosing a preset does.
 */
package app.accountui

import android.content.Context
import android.widget.Button
import app.bindings.Slots

class TopUpScreen(
    val binding: Slots,
    val context: Context,
    val retry: () -> Unit,
    val signIn: () -> Unit,
    val onPreset: (Int) -> Unit,
) {
    val presetButtons: MutableMap<Int, Button> = LinkedHashMap()
    var updatingText: Boolean = false
}
