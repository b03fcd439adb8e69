/*
 * Drives a sheet shown over the main content. Showing it hides the content from accessibility and
 * applies the layout, and hiding it dismisses any dialog and clears expanded. The expanded flag
 * picks one of two layouts: either a full-height header with the body visible, or a margined
 * header that wraps its content while the body is gone. Closing goes through onCloseRequested,
 * which either calls h_2.F or asks for confirmation in a dialog whose positive button calls
 * invoiceSheet (the factory that resets the view state). The dialog field tracks the one open dialog, so a second one is never stacked
 * on top.
 */
package app.payment.ui

import A1.h_2
import app.accessibility.AccessibilityCommand
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import app.billing2.BindingHolder
import app.booking5.MainActivityActionFactory
import kotlin.jvm.internal.l_2
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import place.psycho.prototype.frameworks.ui.app.MainContentLayout
import app.update.ButtonStyle
import y.F_2
import y.x_2
import z.d_2

/**
 * Because expanded is a constructor var, the first layout state comes from the caller; it is set
 * to false each time the sheet is hidden.
 */
internal class InvoiceSheetController(
    private val binding: BindingHolder,
    private val activity: MainActivity,
    private val contentLayout: MainContentLayout,
    private var expanded: Boolean,
    private val invoiceSheet: MainActivityActionFactory,
) {
    @JvmField var dialog: AlertDialog? = null
    /**
     * A screen height of 600 dp or less picks the smaller margins and header heights in
     * updateLayout. The value is read once, so a later configuration change does not update it.
     */
    private val compact = activity.resources.configuration.screenHeightDp <= 600
    /**
     * This starts at 0, so the first touch on the expand control always sees a different density
     * and runs updateLayout.
     */
    private var lastDensity = 0f

    /**
     * This is captured before the sheet ever hides the content, so hiding the sheet puts this
     * value back.
     */
    private val originalImportance = contentLayout.importantForAccessibility
    init {
        val typeface = h_2.z(binding.root).typeface()
        (binding.sixth as TextView).setTypeface(typeface)
        F_2.i(binding.fifth as View, activity.getText(R.string.invoice_sheet_title))
        // Both listeners ignore taps while the sheet is hidden, and the expand tap also does
        // nothing once the sheet is expanded.
        (binding.third as View).setOnClickListener { if (isVisible) onCloseRequested() }
        (binding.fourth as View).setOnClickListener { if (isVisible && !expanded) setExpanded(true) }
        (binding.fourth as View).touchTarget()
    }

    private fun View.touchTarget() {
        // The listener returns false, so the touch still reaches the click listener. Only a
        // changed display density runs updateLayout again, for example 2.0 changing to 2.75.
        setOnTouchListener { _, _ ->
            val oldDensity = lastDensity
            val newDensity = activity.resources.displayMetrics.density
            if (oldDensity != newDensity) {
                lastDensity = newDensity
                updateLayout()
            }
            false
        }
    }

    var isVisible: Boolean
        get() = binding.root.visibility == View.VISIBLE
        set(value) {
            // Setting the same value again does nothing, so updateLayout and dismiss run only on a
            // real change.
            if (isVisible == value) return
            binding.root.visibility = if (value) View.VISIBLE else View.GONE
            // NO_HIDE_DESCENDANTS keeps accessibility services on the sheet and away from the
            // content beneath it.
            contentLayout.importantForAccessibility = if (value) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else originalImportance

            if (value) updateLayout() else {
                dialog?.dismiss()
                // Only the field is reset here. The layout is applied again when the sheet is next
                // shown, because showing it calls updateLayout.
                expanded = false
            }
        }

    fun onCloseRequested() {
        val insets = x_2.a(binding.root)
        // Null insets always lead to the dialog; otherwise a shown keyboard (insets type 8, the
        // IME) is hidden first, and only a close without it asks through the dialog.
        if (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())) {
            h_2.F(activity)
        } else showDialog()
    }

    fun showDialog() {
        // Returns early while the sheet is hidden or a dialog is already showing, so at most one
        // dialog is open.
        if (!isVisible || dialog?.isShowing == true) return
        h_2.F(activity)
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.close_invoice_sheet__title)
            .setMessage(R.string.close_invoice_sheet__message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.close_invoice_sheet__button_positive) { _, _ ->
                invoiceSheet.invoke()
            }
            .create()
            .apply {
                // The field is cleared only if it still holds this dialog, so the reference to a
                // newer dialog is not lost.
                setOnDismissListener {
                    if (it == dialog) dialog = null
                }
                show()
            }
    }

    // The close dialog's confirm action, also run by DialogClickHandler's default kind.
    val onConfirm: () -> Unit get() = { invoiceSheet.invoke() }

    fun body(): FrameLayout = binding.second as FrameLayout

    fun isExpanded(): Boolean = expanded

    fun dismissDialog() {
        dialog?.dismiss()
    }

    // Switches the sheet between its full-screen and its floating panel look
    fun updateLayout() {
        val header = binding.fifth as View
        val params = header.layoutParams as FrameLayout.LayoutParams
        params.height = if (expanded) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        // Worked value: on a compact screen at density 2.0, the top margin when not expanded is 12
        // × 2.0 = 24.0 before h_2.S; on a larger screen it is 24 × 2.0 = 48.0.
        params.topMargin = if (expanded) 0 else (if (compact) 12 else 24).dpToPx()
        val sideMargin = if (expanded) (if (compact) 12 else 24).dpToPx() else 0
        params.leftMargin = sideMargin
        params.rightMargin = sideMargin
        params.bottomMargin = if (expanded) 6.dpToPx() else 0
        header.layoutParams = params
        val closeButton = binding.third as View
        if (expanded) {
            l_2.Z(header, 2131165300, ButtonStyle.PANEL)
            closeButton.setBackgroundResource(android.R.color.transparent)
        } else {
            header.setBackgroundResource(2131165244)
            l_2.Z(closeButton, 2131165229, ButtonStyle.ROUND_BUTTON)
        }
        (binding.sixth as TextView).minHeight = (if (expanded) 72 else if (compact) 56 else 67).dpToPx()
        body().visibility = if (expanded) View.GONE else View.VISIBLE
        val actionLabel = if (expanded) 2131690255 else 2131690261
        // The handle's accessibility click switches to the other layout, the one its label names.
        F_2.f(binding.fourth as View, d_2.e, activity.getText(actionLabel), AccessibilityCommand(3, { setExpanded(!expanded) }))
    }

    /** Raw Y of the last down event on the sheet's handle; TouchListener compares the release with it. */
    @JvmField
    var fontSize = 0f

    fun dpToPx(dp: Int): Int = dp.dpToPx()

    fun setExpanded(value: Boolean) {
        // An unchanged value causes no layout pass, and expanding calls h_2.F before the layout is
        // applied.
        if (expanded == value) return
        if (value) h_2.F(activity)
        expanded = value
        updateLayout()
    }

    /**
     * The current density is read on every call, so the layout follows the density changes that
     * the touch listener detects.
     */
    @JvmName("intDpToPx")
    private fun Int.dpToPx(): Int = h_2.S(this * activity.resources.displayMetrics.density)

}
