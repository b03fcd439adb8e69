/*
 * One holder for several view bindings: six untyped slots, filled positionally with the root view
 * first (kind 3: a support-chat message row built by MessageAdapter2, kind 4: a photo info row
 * built by PhotoAdapter, kind 5: the car-plate form built by inflate, kind 6: the booking dialog
 * bound by bindDialogView, kind 7: the listing section of StationInfoPanel with its adapter scope and
 * four callbacks). Callers that use a slot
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

    /**
     * Kind 8: the place screen's map preview (PlaceDetailsBinder.mapOverlay): the map frame, its
     * tile cache, the image scope and the callback that opens the map.
     */
    constructor(frame: View, tileCache: Any?, scope: Any?, onOpenMap: Any?) :
        this(frame, tileCache, scope, onOpenMap, null, null, 8)

    /** Closes the popup this holder shows, if any. */
    fun dismissPopup() {
        dialog?.dismiss()
        dialog = null
    }

    /** Kind 8: the popup goes away once the map frame no longer meets the visible [rect]. */
    fun checkVisibleRect(rect: android.graphics.Rect) {
        val frameRect = android.graphics.Rect()
        if (!((first as View).getGlobalVisibleRect(frameRect) && android.graphics.Rect.intersects(rect, frameRect))) {
            dismissPopup()
        }
    }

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
         * Kind 9: a single included view with no children to look up (screen_message's message
         * view, read by ScreenBinding2.inflateFrameItems); the view is the first slot.
         */
        @JvmStatic
        fun bindItemView(view: View): BindingHolder = BindingHolder(view, null, null, null, null, null, 9)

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

        /**
         * Shows page [index] of a room's paged space-impact card (NextPageListener, PrevPageListener):
         * remembers it in [selected], shows that page's view (one per item of [impact], in [pages])
         * alone in [pageFrame], and writes the page number and the page count into [pageText] and
         * [totalText]. [nextButton] keeps its listener, which reads [selected].
         */
        @JvmStatic
        fun updateSelection(
            index: Int,
            impact: app.geo.SpaceImpact,
            nextButton: Button,
            pageFrame: LinearLayout,
            pageText: TextView,
            totalText: TextView,
            pages: ArrayList<Any>,
            selected: kotlin.jvm.internal.Ref.IntRef,
        ) {
            selected.element = index
            pageFrame.removeAllViews()
            pageFrame.addView(pages[index] as View)
            pageText.text = (index + 1).toString()
            totalText.text = impact.items.size.toString()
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

        /**
         * Kind 10: the repeat rule's editor (ActionPanelBinding's included view, MessagingViews kind
         * 17): the root, the count and the every steppers (minus, plus, value), the end text, the
         * unit row and its label.
         */
        @JvmStatic
        fun bindRepeatRule(view: View): BindingHolder {
            fun stepper(minus: Int, plus: Int, value: Int) =
                app.booking3.MessagingHelper(view.findViewById<TextView>(value), view.findViewById<Button>(plus), view.findViewById<Button>(minus), 3, true)
            return BindingHolder(
                view as LinearLayout,
                stepper(R.id.repeat_rule_count_minus, R.id.repeat_rule_count_plus, R.id.repeat_rule_count),
                stepper(R.id.repeat_rule_every_minus, R.id.repeat_rule_every_plus, R.id.repeat_rule_every),
                view.findViewById<TextView>(R.id.repeat_rule_end),
                view.findViewById<LinearLayout>(R.id.repeat_rule_unit_row),
                view.findViewById<TextView>(R.id.repeat_rule_unit),
                10,
            )
        }
    }

    /**
     * Kind 8: the map preview of [location] (the place's point; null hides the frame): a
     * MapPreview over the tile cache's tiles with the place's marker, built once into the frame and
     * kept in the fifth slot; a tap hands the point to the open-map callback (ResultForwarder 0,
     * the maps chooser for it).
     */
    @Suppress("UNCHECKED_CAST")
    fun showLocation(location: app.geo.GeoPoint?, title: String) {
        val frame = first as android.widget.FrameLayout
        frame.visibility = if (location != null) View.VISIBLE else View.GONE
        var preview = fifth as app.details.MapPreview?
        if (location == null) {
            preview?.setActive(false)
            return
        }
        if (preview == null) {
            val open = fourth as (Any?) -> Unit
            preview = app.details.MapPreview(frame.context, null, second as app.maps.tiles.TileLoader, app.maps.MapStyle(15)) { open(it.location) }
            frame.addView(preview, android.widget.FrameLayout.LayoutParams(-1, (160 * frame.resources.displayMetrics.density).toInt()))
            fifth = preview
        }
        preview.setActive(true)
        app.details.MapPreview.showMarkers(preview, listOf(app.details.MapMarker(0, title, location, true)), null)
    }
}
