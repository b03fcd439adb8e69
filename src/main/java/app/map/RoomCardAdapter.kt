/*
 * Builds every row of a RecyclerView in code at bind time, turning ListItem entries into
 * placeholder bars, a heading with a note box, a room card, or a horizontal carousel of more
 * cards. onBindViewHolder first clears whatever the reused holder carried, then fills its bare
 * container for the item type. A Nearby row creates a second RoomCardAdapter in compact mode that
 * shares the same loaders and callbacks. The shared state is the set of attached holders, the
 * heart filter state and one saved scroll state: attach and detach events keep the set and photo
 * overlays in step, setHearts pushes new state to attached holders and nested adapters, and rebind
 * or recycle stores the carousel scroll so the next Nearby bind can restore it.
 */
package app.map

import app.R
import app.booking5.ImageLoader
import app.booking5.ItemComparator
import kotlinx.coroutines.CoroutineScope
import app.common.BookingUtils
import app.components.FactItemViewFactory
import app.filter.AmenityFilterState
import n.DrawableLoader
import androidx.core.content.ContextCompat
import app.ui2.resolveColor
import app.items.Card
import app.items.Heading
import app.items.ListItem
import app.items.Nearby
import app.items.Skeleton
import app.layout.fixLayoutBounds
import app.ui2.GalleryOverlay
import app.update.addViewWithVisibility
import app.update.createButton
import app.update.createContainer
import app.update.createText
import app.update.createTitleText
import app.update.parseColor
import app.update.roundedDrawable
import app.update.toPx

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import place.psycho.prototype.frameworks.ui.catalog.PlaceFactsLayout
import place.psycho.prototype.frameworks.ui.catalog.RoomPhotoFrame

import java.util.Locale

/**
 * Adapter for the room list. With compactMode true it acts as the nested carousel adapter, with
 * fixed-width cards and overlays that stay inactive until the parent calls setAttachedState(true).
 */
class RoomCardAdapter @JvmOverloads constructor(
    private val photos: ImageLoader,
    private val scope: CoroutineScope,
    val room: (Any) -> Unit,
    val reserve: (Any) -> Unit,
    private val favorite: (Any) -> Unit,
    private val compactMode: Boolean = false,
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(ItemComparator(8)) {
    /**
     * Holders currently attached to the window, in attach order; the set ignores duplicates.
     * setAttachedState and setHearts reach only these holders, so a detached holder catches up in
     * onViewAttachedToWindow.
     */
    private val holders = linkedSetOf<PanelViewHolder>()
    /**
     * Null until the first setHearts call; while null, bindHearts returns at once and cart buttons
     * stay unbound.
     */
    private var hearts: AmenityFilterState? = null
    /**
     * Keys of the cards in the last Nearby bind, compared by list equality. The empty-list start
     * means a first Nearby with no cards counts as unchanged.
     */
    private var lastList: Any = emptyList<Any>()
    /**
     * One scroll state for the whole adapter, not one per holder. It is written when a carousel
     * holder is rebound or recycled and read by the next Nearby bind.
     */
    private var savedLayoutState: Parcelable? = null
    /**
     * True for a top-level adapter and false in compact mode, because a nested adapter is switched
     * on by its parent holder's attach event.
     */
    private var attached = !compactMode

    /**
     * Stores the flag for overlays created later and toggles inline mode on overlays of holders
     * already attached.
     */
    // A card's room passed on to the room callback (ActionDispatcher 27).
    fun onClick(roomId: Any) = room(roomId)

    fun setAttachedState(attached: Boolean) {
        this.attached = attached
        holders.forEach { v -> v.panel?.setInlineActive(attached) }
    }

    /**
     * Every view type gets the same empty container; all content is added in onBindViewHolder.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = group.context
        val inset = 16
        val expandCard = compactMode
        // Compact cards take the screen width minus 32dp, clamped to 1..300dp. For example, a
        // 360dp screen gives 328, capped to 300dp, and a 280dp screen gives 248dp. Non-compact
        // cards fill the parent width.
        val width = if (expandCard) {
            val max = 300
            val screenWidthDp = context.resources.configuration.screenWidthDp
            context.toPx(minOf(max, maxOf(1, screenWidthDp - inset * 2)))
        } else {
            RecyclerView.LayoutParams.MATCH_PARENT
        }

        val root = context.createContainer()
        val params = RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT)
        if (expandCard) {
            // A 16dp end margin separates neighbouring carousel cards.
            params.marginEnd = context.toPx(8 * 2)
        }
        root.layoutParams = params

        return PanelViewHolder(root)
    }

    /**
     * Tears down what the previous item left in this reused holder before rebuilding. Closing the
     * overlay and clearing button and count stops bindHearts from touching a stale cart.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as PanelViewHolder
        holder.panel?.close()
        holder.panel = null
        holder.button = null
        holder.count = null
        holder.list?.apply {
            // Saved here as well as in onViewRecycled, because a holder can be rebound without
            // being recycled first.
            savedLayoutState = layoutManager?.onSaveInstanceState()
            adapter = null
            holder.list = null
            holder.adapter = null
        }
        val root = holder.root
        root.removeAllViews()
        val item = getItem(position)
        val tight = item is Skeleton
        // Skeleton rows get 31dp of bottom padding, and every other row gets 16dp.
        root.setPadding(0, root.context.toPx(9), 0, root.context.toPx(if (tight) 31 else 16))
        // Only the first skeleton row carries a content description. Later skeletons hide
        // themselves and their children from accessibility, so a screen reader announces the
        // placeholder once.
        root.contentDescription = if (item is Skeleton && item.index == 0) root.context.getString(R.string.ui_7) else null
        root.importantForAccessibility = if (item is Skeleton && item.index > 0) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        if (item is Skeleton) {
            root.addDivider(-1, 220, 24, 0)
            root.addDivider(root.context.toPx(200), 22, 8, 8)
            root.addDivider(root.context.toPx(140), 16, 8, 8)
            return
        }
        when (item) {
            is Heading -> {
                root.addViewWithVisibility(root.addTitle(item.label), 0)
                root.addViewWithVisibility(root.context.createContainer().apply {
                    background = context.roundedDrawable(R.color.lavender, 24, null)
                    val padding = context.toPx(16)
                    setPadding(padding, padding, padding, padding)
                    // Adds one text view per note inside the lavender box. The first note passes 0
                    // and later notes pass 8.
                    item.note.forEachIndexed { i, note ->
                        addViewWithVisibility(context.createText(note, 15f, 0, 24), if (i == 0) 0 else 8)
                    }
                    fixLayoutBounds()
                }, 8)
                return
            }

            is Card -> {
                // The optional nearby tag sits above the media, with a 12dp gap below it.
                item.nearby?.let { nearby ->
                    val tag = root.context.createPaddedText(13f, R.color.accent_surface, nearby).apply {
                        background = context.roundedDrawable(R.color.warning, 50, R.color.accent_surface)
                    }
                    root.addView(
                        tag,
                        LinearLayout.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            bottomMargin = root.context.toPx(12)
                        },
                    )
                }
                val info = item.photos
                // Without photos a plain FrameLayout still hosts the cart button; a RoomPhotoFrame
                // is used only when photos exist.
                val media: FrameLayout = if (info.isEmpty()) {
                    FrameLayout(root.context)
                } else {
                    RoomPhotoFrame(root.context, null)
                }
                val cart = ImageButton(root.context).apply {
                    setBackgroundResource(R.drawable.roundbutton)
                    imageTintList = ContextCompat.getColorStateList(context, R.color.icon_muted)
                }
                // The holder keeps the cart button and item.room so bindHearts can bind the
                // favourite toggle later, when hearts arrive or the holder reattaches.
                holder.button = cart
                holder.count = item.room
                if (info.isNotEmpty()) {
                    // An overlay is created only when there are photos. It starts inline-active
                    // only if this adapter is attached and the root is already on the window;
                    // otherwise onViewAttachedToWindow activates it. Tapping it calls room, as a
                    // tap on the body does, and setPhotos(0, info) starts at the first photo.
                    holder.panel = GalleryOverlay(
                        media,
                        photos,
                        scope,
                        { },
                        attached && root.isAttachedToWindow,
                        { itemClicked(item.room) },
                    ).also { it.setPhotos(0, info) }
                }
                // The cart button is 48dp square, pinned top-end with an 8dp inset.
                media.addView(
                    cart,
                    FrameLayout.LayoutParams(root.context.toPx(48), root.context.toPx(48), Gravity.TOP or Gravity.END).apply {
                        val inset = root.context.toPx(8)
                        marginEnd = inset
                        topMargin = inset
                    },
                )
                root.addViewWithVisibility(media, View.VISIBLE)

                val body = root.context.createContainer().apply {
                    isFocusable = true
                    setOnClickListener(ItemClickListener(this@RoomCardAdapter, item, 0))
                }

                // The badge row is added only when a level or a partner mark produced a child. The
                // brand row below passes 8 or 0 depending on whether it was added.
                val detail = PlaceFactsLayout(root.context, null).apply {
                    columnGap = context.toPx(8)
                }
                item.level?.let {
                    // The level label is lowercased in the default locale. A highlighted level
                    // gets a left-to-right two-colour gradient rounded with a 50dp radius;
                    // otherwise it gets a solid danger pill.
                    val value = root.context.createPaddedText(13f, R.color.level_text, it.label.lowercase(Locale.getDefault()))
                    value.background = if (it.highlighted) {
                        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(value.context.resolveColor(R.color.index_other), value.context.resolveColor(R.color.index_youngest))).apply {
                            cornerRadius = value.context.toPx(50).toFloat()
                        }
                    } else {
                        value.context.roundedDrawable(R.color.danger, 50, null)
                    }
                    detail.addView(value)
                }
                item.partnerMark?.let {
                    val mark = root.context.createPaddedText(11f, R.color.text_edge, it)
                    mark.background = mark.context.roundedDrawable(R.color.warning_border, 7, null)
                    detail.addView(mark)
                }
                if (detail.childCount > 0) {
                    body.addViewWithVisibility(detail, View.VISIBLE)
                }

                val brand = LinearLayout(root.context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                val swatch = View(brand.context).apply {
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    // The swatch defaults to border_dark, which is replaced by item.color only
                    // when parseColor returns non-null, so an unparsable colour keeps the default.
                    background = context.roundedDrawable(R.color.border_dark, 5, R.color.swatch_border).apply {
                        parseColor(item.color)?.let { setColor(it.toInt()) }
                    }
                }
                brand.addView(
                    swatch,
                    LinearLayout.LayoutParams(brand.context.toPx(18), brand.context.toPx(18)).apply {
                        marginEnd = brand.context.toPx(8)
                    },
                )
                // A weight of 1 lets the name take all the width left after the 18dp swatch and
                // its 8dp margin.
                brand.addView(brand.addTitle(item.name), LinearLayout.LayoutParams(0, RecyclerView.LayoutParams.WRAP_CONTENT, 1f))
                body.addViewWithVisibility(brand, if (detail.childCount > 0) 8 else 0)

                item.subtitle?.let { body.addViewWithVisibility(root.context.createText(it, 15f, R.color.text_hint, 16), 8) }
                item.freeUntil?.let { body.addViewWithVisibility(root.context.createIconText(it, R.drawable.ic_time, 15f, R.color.accent_surface), 8) }
                // The price block appears only when there is a price. The old price is struck
                // through, and 'tnum' gives tabular digits so old and new prices line up.
                item.price?.let {
                    body.addViewWithVisibility(root.context.createFactsLayout().apply {
                        useLabelSpacing = true
                        item.oldPrice?.let {
                            addView(context.createText(it, 15f, R.color.text_hint, 16).apply {
                                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                fontFeatureSettings = "'tnum'"
                            })
                        }
                        addView(context.createText(it, 17f, 0, 24).apply {
                            fontFeatureSettings = "'tnum'"
                        })
                        item.priceNote?.let { addView(context.createText(it, 11f, R.color.text_hint, 16)) }
                    }, 8)
                }
                item.massageTable?.let {
                    body.addViewWithVisibility(root.context.createIconText(it, R.drawable.ic_massage, 13f, R.color.accent_surface), 8)
                }
                item.parking?.let {
                    // The parking icon and text use accent_surface when parking is free and
                    // success_text otherwise; createIconText tints the icon only in the second
                    // case.
                    body.addViewWithVisibility(root.context.createIconText(it.label, R.drawable.ic_parking, 13f, if (it.free) R.color.accent_surface else R.color.success_text), 8)
                }

                val amenities = PlaceFactsLayout(root.context, null).apply {
                    columnGap = context.toPx(16)
                    item.area?.let { addView(context.createIconText(it, R.drawable.ic_area, 15f, R.color.accent_surface)) }
                    item.capacity?.let { addView(context.createIconText(it, R.drawable.ic_users, 15f, R.color.accent_surface)) }
                }
                if (amenities.childCount > 0) {
                    body.addViewWithVisibility(amenities, 8)
                }

                item.stations.forEachIndexed { index, value ->
                    // Large font scales stack the station names above the walking time.
                    val station = LinearLayout(root.context).apply {
                        orientation = if (resources.configuration.fontScale >= 1.5) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                    }
                    // In the horizontal layout the names take weight 1 and the walk time wraps
                    // after an 8dp start margin, keeping it at the row end. The first station
                    // group passes 8 and later groups pass 4.
                    val names = station.context.createFactsLayout().apply {
                        value.stations.forEach { item -> addView(FactItemViewFactory.create(context, item)) }
                    }
                    val duration = station.context.createIconText(value.duration, R.drawable.ic_walk, 15f, R.color.accent_surface)
                    if (station.orientation == LinearLayout.VERTICAL) {
                        station.addViewWithVisibility(names, View.VISIBLE)
                        station.addViewWithVisibility(duration, View.INVISIBLE)
                    } else {
                        station.addView(names, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                        station.addView(
                            duration,
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                marginStart = station.context.toPx(8)
                            },
                        )
                    }
                    station.fixLayoutBounds()
                    body.addViewWithVisibility(station, if (index == 0) 8 else 4)
                }
                item.metro?.let { body.addViewWithVisibility(root.context.createIconText(it, R.drawable.ic_metro, 15f, R.color.accent_surface), 8) }
                item.distance?.let { body.addViewWithVisibility(root.context.createIconText(it, R.drawable.ic_distance, 15f, R.color.accent_surface), 8) }

                val rating = LinearLayout(root.context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                val star = ImageView(rating.context).apply {
                    // An outlined star shows when stars is null and a filled star otherwise. The
                    // text joins the non-null values of stars and ratingNote with a space, so
                    // "4.8" and "(12)" give "4.8 (12)" and two nulls give empty text.
                    setImageResource(if (item.stars == null) R.drawable.ic_star else R.drawable.ic_star_filled)
                    imageTintList = ContextCompat.getColorStateList(context, R.color.text_edge)
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                rating.addView(star, LinearLayout.LayoutParams(rating.context.toPx(18), rating.context.toPx(18)))
                val reviews = listOfNotNull(item.stars, item.ratingNote).joinToString(" ")
                rating.addView(
                    rating.context.createText(reviews, 13f, 0, 24),
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                        marginStart = rating.context.toPx(4)
                    },
                )
                body.addViewWithVisibility(rating, 8)

                root.addViewWithVisibility(body, if (info.isEmpty()) View.VISIBLE else View.GONE)
                val order = root.context.createButton(item.orderLabel, 16f).apply {
                    id = R.id.ui_11
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    // The button is at least 48dp tall on screens narrower than 360dp and 54dp
                    // otherwise; a tap passes the card's key to reserve.
                    minimumHeight = context.toPx(if (resources.configuration.screenWidthDp < 360) 48 else 54)
                    setPadding(context.toPx(16), context.toPx(8), context.toPx(16), context.toPx(8))
                    setTextColor(context.resolveColor(R.color.surface))
                    background = context.roundedDrawable(R.color.accent_primary, 50, null)
                    fontFeatureSettings = "'tnum'"
                    setOnClickListener(ItemClickListener(this@RoomCardAdapter, item, 1))
                }
                root.addViewWithVisibility(order, 12)

                // Runs on every bind so the new cart button reflects the current hearts state
                // immediately.
                bindHearts(holder)
                return
            }

            is Nearby -> {
                val keys = item.cards.map { it.key }
                // Different card keys mean a different carousel, so the saved scroll is dropped
                // and the new row starts from the beginning.
                if (keys != lastList) {
                    lastList = keys
                    savedLayoutState = null
                }
                // A fresh nested adapter is built on every bind, sharing loaders and callbacks. It
                // gets the current attach state and hearts before any card is bound.
                val nested = RoomCardAdapter(photos, scope, room, reserve, favorite, true)
                holder.adapter = nested
                nested.setAttachedState(root.isAttachedToWindow)
                hearts?.let(nested::setHearts)

                // Captured before the row is built; the submitList commit callback applies it only
                // after the cards are in the nested adapter.
                val restore = savedLayoutState
                root.addViewWithVisibility(root.addTitle(root.context.getString(R.string.idea_8)), 0)

                // The carousel scrolls horizontally, with no scroll bar, no nested scrolling and
                // no item animator.
                val row = RecyclerView(root.context, null).apply {
                    id = R.id.layout_9
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    setHorizontalScrollBarEnabled(false)
                    isNestedScrollingEnabled = false
                    itemAnimator = null
                    adapter = nested
                }
                holder.list = row
                root.addViewWithVisibility(row, 8)
                // Restore the horizontal scroll position once the nested list is applied.
                nested.submitList(item.cards.toList()) { row.layoutManager?.onRestoreInstanceState(restore) }
                return
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Registers the holder and applies the current attach flag to its overlay and nested adapter.
     * Rebinding hearts picks up any setHearts calls made while it was off screen.
     */
    override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as PanelViewHolder
        holders.add(holder)
        holder.panel?.setInlineActive(attached)
        holder.adapter?.setAttachedState(true)
        bindHearts(holder)
    }

    /**
     * Removing the holder from the set means later setAttachedState and setHearts calls skip it
     * until it reattaches.
     */
    override fun onViewDetachedFromWindow(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as PanelViewHolder
        holders.remove(holder)
        holder.panel?.setInlineActive(false)
        holder.adapter?.setAttachedState(false)
    }

    /**
     * Closes the overlay, and for a carousel holder saves its scroll and detaches the nested
     * adapter. Button and count stay set until the next bind clears them.
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as PanelViewHolder
        holder.panel?.close()
        holder.panel = null
        val list = holder.list ?: return
        savedLayoutState = list.layoutManager?.onSaveInstanceState()
        list.adapter = null
        holder.list = null
        holder.adapter = null
    }

    /**
     * An equal value is ignored; otherwise only attached holders are rebound now, and the rest are
     * updated on attach or bind.
     */
    fun setHearts(value: AmenityFilterState) {
        if (hearts == value) return
        hearts = value
        holders.forEach(::bindHearts)
    }

    /**
     * Forwards the state to any nested adapter before the cart checks, so carousel rows update
     * even though they have no cart of their own. Only Card holders have both count and button.
     */
    private fun bindHearts(holder: PanelViewHolder) {
        val filters = hearts ?: return
        holder.adapter?.setHearts(filters)
        val room = holder.count ?: return
        val cart = holder.button ?: return
        BookingUtils.bindToggleButton(cart, room, filters, favorite)
    }

    /**
     * Row and photo taps both end up here and pass the card's room to the room callback.
     */
    private fun itemClicked(value: Any) {
        room(value)
    }

    private companion object {
        /**
         * The width is taken as px (or -1 for match parent), height and top are given in dp and
         * converted here, and radius goes to roundedDrawable unchanged.
         */
        fun ViewGroup.addDivider(width: Int, height: Int, radius: Int, top: Int) {
            addView(
                View(context).apply {
                    background = context.roundedDrawable(R.color.border_dark, radius, null)
                    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                },
                LinearLayout.LayoutParams(width, context.toPx(height)).apply {
                    topMargin = context.toPx(top)
                },
            )
        }

        fun Context.createFactsLayout(): PlaceFactsLayout {
            return PlaceFactsLayout(this, null).apply {
                columnGap = context.toPx(8)
            }
        }

        /**
         * Creates the title with the group's context but does not add it; callers add it
         * themselves.
         */
        fun ViewGroup.addTitle(text: String): TextView {
            return context.createTitleText(text).apply {
                textSize = 22f
                typeface = app.coroutine.AppUtils.getAppComponent(this).typeface()
            }
        }

        /**
         * Pads the text 12dp horizontally and 4dp vertically, used for pill-shaped badges.
         */
        fun Context.createPaddedText(size: Float, textColor: Int, text: String): TextView {
            return createText(text, size, textColor, 16).apply {
                val padding = context.toPx(12)
                val vertical = context.toPx(4)
                setPadding(padding, vertical, padding, vertical)
            }
        }

        /**
         * Mutating the drawable keeps the bounds and tint from reaching other users of the same
         * icon. The icon is sized to a square of the text size in px and placed at the start with
         * a 6dp gap. accent_surface leaves the icon's own colour, and if the loader returns null
         * only the text shows.
         */
        fun Context.createIconText(text: String, icon: Int, size: Float, textColor: Int): TextView {
            return createText(text, size, textColor, 16).apply {
                val drawable = DrawableLoader.getDrawable(context, icon)?.mutate()
                val textSizePx = textSize.toInt()
                drawable?.setBounds(0, 0, textSizePx, textSizePx)
                if (textColor != R.color.accent_surface) {
                    drawable?.setTint(context.resolveColor(textColor))
                }
                setCompoundDrawablesRelative(drawable, null, null, null)
                compoundDrawablePadding = context.toPx(6)
            }
        }
    }
}
