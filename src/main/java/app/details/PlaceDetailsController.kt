/*
 * The centre details screen: its views, the callbacks to its host, the photo gallery, the price
 * section (built on first use), the map slot, the banner shown when there are no details, the room
 * cards on screen and the details value last drawn (StateBinder redraws only what changed).
 */
package app.details

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.booking5.ImageLoader
import app.color.ColorResolver
import app.databinding.PlaceDetailsBinding
import app.geo.HouseRule
import app.ui.banner.Banner
import app.ui.kit.ViewKit
import app.ui.model.NearbySpot
import app.ui.model.RoomUi
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import place.psycho.prototype.R

class PlaceDetailsController(
    val context: Context,
    val binding: PlaceDetailsBinding,
    val banner: BannerSlot,
    val callbacks: Callbacks,
    val photoPager: PhotoPager,
    val priceSection: Lazy<PriceSection>,
    val mapSlot: MapSlot,
    private val loader: ImageLoader,
    private val scope: CoroutineScope,
) {
    // What the screen asks of its host: close (no details), the rules' expanded flag kept across
    // redraws, and opening a nearby station or a room.
    class Callbacks(
        val onClosed: (Any?) -> Unit,
        val rulesExpanded: () -> Boolean,
        val setRulesExpanded: (Boolean) -> Unit,
        val onNearby: (NearbySpot) -> Unit,
        val onRoom: (Int) -> Unit,
    )

    /** The banner over the screen: shown only while there are no details and a banner is given. */
    class BannerSlot(private val view: TextView, private val onAction: () -> Unit) {
        fun update(missing: Boolean, banner: Banner?) {
            val shown = missing && banner != null
            view.visibility = if (shown) View.VISIBLE else View.GONE
            view.text = banner?.text
            view.isClickable = banner?.action == true
            view.setOnClickListener(if (banner?.action == true) View.OnClickListener { onAction() } else null)
        }
    }

    var shown: PlaceDetailsUi? = null

    val roomCards: ArrayList<RoomCardView> = ArrayList()

    /** A section heading (22 sp, display face) from a string resource. */
    fun header(res: Int): TextView {
        val view = ViewKit.titleView(context, context.getString(res))
        view.textSize = 22f
        androidx.core.view.ViewCompat.setAccessibilityHeading(view, true)
        return view
    }

    /**
     * A room's card: its photos, name with the favourite heart, subtitle and price. The card is
     * registered in [roomCards] so its heart is rebound and its gallery released later.
     */
    fun roomView(room: RoomUi): View {
        val card = ViewKit.verticalLayout(context)
        val strip = LinearLayout(context)
        val scroller = HorizontalScrollView(context)
        scroller.isHorizontalScrollBarEnabled = false
        scroller.addView(strip)
        card.addView(scroller, LinearLayout.LayoutParams(-1, -2))
        val gallery = PhotoPager(strip, loader, scope)
        gallery.show(0, room.photos)
        scroller.visibility = if (room.photos.isEmpty()) View.GONE else View.VISIBLE
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.addView(ViewKit.textView(context, room.name, 20f), LinearLayout.LayoutParams(0, -2, 1f))
        val heart = ImageButton(context)
        heart.setBackgroundResource(0)
        heart.contentDescription = context.getString(R.string.title_favorites)
        row.addView(heart, LinearLayout.LayoutParams(ViewKit.dp(context, 48), ViewKit.dp(context, 48)))
        ViewKit.addWithTopMargin(card, row, 12)
        room.subtitle?.let { ViewKit.addWithTopMargin(card, ViewKit.textView(context, it, 15f, R.color.gray), 4) }
        room.price?.let { ViewKit.addWithTopMargin(card, ViewKit.textView(context, it, 17f), 8) }
        card.setOnClickListener { callbacks.onRoom(room.id) }
        roomCards.add(RoomCardView(room.id, heart, gallery))
        return card
    }

    companion object {
        /**
         * Shows the rules folded (the first rule in three lines) or unfolded (the first rule whole
         * and the others below it), with the toggle's label to match.
         */
        @JvmStatic
        fun applyRulesExpanded(
            expanded: Ref.BooleanRef,
            ruleList: LinearLayout,
            rules: List<HouseRule>,
            firstRule: TextView,
            toggle: Button,
            block: LinearLayout,
        ) {
            val open = expanded.element
            firstRule.maxLines = if (open) Int.MAX_VALUE else 3
            firstRule.ellipsize = if (open) null else TextUtils.TruncateAt.END
            ruleList.removeAllViews()
            if (open) {
                for (rule in rules.drop(1)) {
                    ViewKit.addWithTopMargin(ruleList, ViewKit.textView(block.context, rule.text, 17f), 8)
                }
            }
            ruleList.visibility = if (ruleList.childCount > 0) View.VISIBLE else View.GONE
            toggle.text = block.context.getString(if (open) R.string.place_details_less else R.string.place_details_more)
        }

        /** A leading icon tinted with [colorRes], 4 dp from the text. */
        @JvmStatic
        fun setIcon(view: TextView, icon: Int, colorRes: Int) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            view.compoundDrawablePadding = ViewKit.dp(view.context, 4)
            androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(
                view,
                android.content.res.ColorStateList.valueOf(ColorResolver.resolve(view.context, colorRes)),
            )
        }
    }
}
