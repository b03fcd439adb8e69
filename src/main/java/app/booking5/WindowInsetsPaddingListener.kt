/*
 * Keeps a view padded clear of the system bars, keyboard and cutouts as the insets change.
 */
package app.booking5

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Pads the view by the system bar, IME and display cutout insets. */
internal class WindowInsetsPaddingListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout()
        )
        // This replaces any padding set in the layout, and each inset pass recomputes it, so the
        // keyboard showing or hiding changes the bottom padding.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}
