/*
 * A merged holder of four untyped slots, read back by its callers under these names, each casting
 * to what its role puts there:
 * - the place details outline (PlaceDetailBinding.bind): the outline root, its two inner
 *   layouts (header and scrollView slots) and the status panel's ControlPanelBinding in footer,
 *   which RowBuilder styles;
 * - a toggle (ClickDispatcher kind 13): header is the (Long) -> Unit callback and footer the id
 *   it is called with, when there is one;
 * - a scrolling page (ActionHolder kind 3): scrollView is the ScrollView brought back to the top;
 * - a chat attachment row (FileBitmapLoader): container (the scrollView slot) is its ImageView.
 */
package app.update

class VenueBinding(
    @JvmField val root: Any?,
    @JvmField val header: Any?,
    @JvmField val scrollView: Any?,
    @JvmField val footer: Any?,
) {
    /** The third slot under the name the chat attachment rows read it by (their image). */
    val container: Any? get() = scrollView

    /**
     * Shows a (favourite, snapshot) pair on the held views (ServiceStartTask): the favourite in the
     * header and the snapshot in the footer, where those are text views.
     */
    fun bind(pair: Pair<*, *>) {
        (header as? android.widget.TextView)?.text = pair.first?.toString()
        (footer as? android.widget.TextView)?.text = pair.second?.toString()
    }

    companion object {
        /** An attachment row (ui_order_row): its name, its image and its delete button. */
        @JvmStatic
        fun bind(view: android.view.View) = VenueBinding(
            view,
            view.findViewById<android.widget.TextView>(place.psycho.prototype.R.id.ui_order_row_name),
            view.findViewById<android.widget.ImageView>(place.psycho.prototype.R.id.ui_order_row_image),
            view.findViewById<android.widget.ImageButton>(place.psycho.prototype.R.id.x_view_4),
        )
    }
}
