/*
 * One holder for several view bindings: six untyped slots, filled positionally with the root view
 * first (kind 3: a support-chat message row built by MessageAdapter2, kind 4: a photo info row
 * built by PhotoAdapter, kind 5: the car-plate form built by inflate, kind 6: the booking dialog
 * bound by bindDialogView). Callers that use a slot
 * for something else (a popup, a context, a callback) cast it. The named views read the slots.
 */
package app.billing2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import place.psycho.prototype.R

class BindingHolder(
    @JvmField var first: Any?,
    @JvmField var second: Any?,
    @JvmField var third: Any?,
    @JvmField var fourth: Any?,
    @JvmField var fifth: Any?,
    @JvmField var sixth: Any?,
    @JvmField val kind: Int,
) {
    /** The popup this holder shows; its DismissListener clears it. */
    @JvmField var dialog: PopupWindow? = null

    // Chat message row (kind 3), in the order MessageAdapter2 passes them.
    val content: LinearLayout get() = first as LinearLayout
    val message: LinearLayout get() = second as LinearLayout
    val day: TextView get() = third as TextView
    val files: LinearLayout get() = fourth as LinearLayout
    val text: TextView get() = fifth as TextView
    val time: TextView get() = sixth as TextView

    // Car-plate form (kind 5): the root, then the views by id name.
    val root: LinearLayout get() = first as LinearLayout
    val codeInput: EditText get() = second as EditText
    val errorText: TextView get() = third as TextView
    val progressBar: View get() = fourth as View
    val submitButton: Button get() = fifth as Button
    val titleText: TextView get() = sixth as TextView

    // Reviews panel (FilterPanel): its frame, the review list and the close button.
    val container: View get() = first as View
    val rootView: View get() = second as View
    val panel: View get() = third as View

    companion object {
        /**
         * Binds the booking dialog (layout dialog_booking): the root, the close button, the
         * subtitle, the content column, its scroll view and the title.
         */
        @JvmStatic
        fun bindDialogView(view: View): BindingHolder {
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return BindingHolder(
                view,
                find<Button>(R.id.dialog_booking_close),
                find<TextView>(R.id.dialog_booking_subtitle),
                find<LinearLayout>(R.id.dialog_booking_content),
                find<android.widget.ScrollView>(R.id.dialog_booking_scroll),
                find<TextView>(R.id.dialog_booking_title),
                6,
            )
        }

        /** Inflates the car-plate form into [container], attaches it, and binds its views. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup): BindingHolder {
            val view = inflater.inflate(R.layout.payment_car_plate_form, container, false)
            container.addView(view)
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return BindingHolder(
                view as LinearLayout,
                find<EditText>(R.id.code_input),
                find<TextView>(R.id.error_text),
                find<View>(R.id.progress_bar),
                find<Button>(R.id.submit_button),
                find<TextView>(R.id.title_text),
                5,
            )
        }
    }
}
