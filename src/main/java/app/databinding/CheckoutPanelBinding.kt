/*
 * The views of the checkout panel (sign-out, checkout, payment, PIN and diagnostics forms): title,
 * body, status line, caption, detail, a list of booking items and two buttons. StateBinder fills
 * them for the form that is open.
 */
package app.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class CheckoutPanelBinding(
    @JvmField val root: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val body: TextView,
    @JvmField val status: TextView,
    @JvmField val caption: TextView,
    @JvmField val detail: TextView,
    // Holds one row per quote or receipt line (BookingHostFragment.showBookingItems).
    @JvmField val items: LinearLayout,
    @JvmField val primaryButton: Button,
    @JvmField val secondaryButton: Button,
)
