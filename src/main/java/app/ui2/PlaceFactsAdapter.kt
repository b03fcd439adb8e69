/*
 * Renders a mixed list of place rows into a RecyclerView: a facilities header, section headings,
 * notes, place cards and status messages. It rebuilds plain view trees in code on every bind.
 * Every holder is the same padded vertical container. onBindViewHolder clears that container and
 * picks a branch by the item's runtime type, so RecyclerView view types are never used. Clicks
 * leave the adapter through the two DispatchFunction callbacks, most of them carrying a parcel
 * that describes the tapped item. A place card with photos owns a ScreenBinding2 stored on its
 * holder, and the attach, detach, recycle and bind callbacks together tie that binding's scroll
 * listener to whether the row is on screen.
 */
package app.ui2

import place.psycho.prototype.R

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.booking5.ImageLoader
import app.cache.DispatchFunction
import kotlinx.coroutines.CoroutineScope
import app.coroutine.getAppComponent
import app.model.Center
import app.model.FactItem
import app.geo.Photo
import android.widget.HorizontalScrollView
import app.model.Header
import app.model.Heading
import app.model.ListItem
import app.model.Note
import app.model.Status
import app.ui.binding.ScreenBinding2
import app.utils.bindLevelBadge
import place.psycho.prototype.frameworks.ui.catalog.PlaceFactsLayout

/**
 * Lists are submitted through ListAdapter, and KeyDiffCallback decides which rows are redrawn.
 * Each item type's views are built only inside onBindViewHolder. images and actions are handed to
 * the photo strip of place cards. pageLoader opens the map, retries and clears the filter;
 * primaryActions receives filter taps, and secondaryActions receives taps on heading links.
 */
class PlaceFactsAdapter(
    private val images: ImageLoader,
    private val actions: CoroutineScope,
    val pageLoader: PlacesActions,
    val primaryActions: DispatchFunction,
    private val secondaryActions: DispatchFunction,
) : ListAdapter<ListItem, ViewHolder>(
    // Kind 1 compares list items; the callback is typed over Any, the list holds only ListItems.
    KeyDiffCallback(1) as DiffUtil.ItemCallback<ListItem>
) {
    /**
     * Submits [rows] (all of them list items) and reports the committed list to [onCommitted]
     * once the differ has applied it (PlacesView restores its scroll state there).
     */
    fun submit(rows: List<Any>, onCommitted: (List<ListItem>) -> Unit) {
        submitList(rows.map { it as ListItem }) { onCommitted(currentList) }
    }

    /**
     * viewType is ignored because every row starts as the same empty column. All item-specific
     * content is added at bind time, so any holder can be reused for any item type.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val layout =
            parent
                .context
                .createColumnLayout()
                .apply {
                    layoutParams =
                        LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    // The 16dp bottom padding is the gap between rows. It is applied once here
                    // rather than in each item branch, and no branch changes it on the outer
                    // container.
                    setPadding(0, 0, 0, context.dpToPx(16))
                }
        return SheetHolder(layout)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates SheetHolder. Only place cards
     * with photos carry a sheet, so for other rows this does nothing. The listener is attached
     * again each time a card scrolls back on screen.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder as SheetHolder).sheet?.attachScrollListener()
    }

    /**
     * Detaching when the row leaves the window pairs with the attach above, so an off-screen photo
     * strip stops listening for scroll.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        (holder as SheetHolder).sheet?.detach()
    }

    /**
     * Dropping the reference on recycle lets the old binding go. The next bind builds a fresh one
     * only if the new item is a card with photos.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        (holder as SheetHolder).sheet = null
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        val sheetHolder = holder as SheetHolder
        // A rebound holder may still hold the binding of its previous item, possibly attached.
        // Detaching and clearing it first keeps that listener from outliving the views that are
        // about to be removed.
        sheetHolder.sheet?.detach()
        sheetHolder.sheet = null
        val item = getItem(position)
        val layout = sheetHolder.layout
        // All previous content is removed, so each bind rebuilds the row from scratch and nothing
        // from an earlier item survives in the container.
        layout.removeAllViews()
        when (item) {
            is Header -> {
                val context = layout.context
                layout
                    .addWithMargin(
                        context
                            .createColumnLayout()
                            .apply {
                                // Two thresholds drive the header. A screen narrower than 360dp
                                // counts as compact, which shrinks spacing and button height. A
                                // font scale of 1.5 or more, or a compact screen, stacks the
                                // buttons. For example, a 320dp-wide screen gives spacing 16, 48dp
                                // buttons and a vertical stack. A 411dp screen at normal font
                                // scale gives spacing 24 and 54dp buttons side by side.
                                val config = resources.configuration
                                val compactLayout = config.screenWidthDp < 360
                                val spacing = if (compactLayout) 16 else 24
                                addWithMargin(
                                    context
                                        .createTitleView(
                                            context.getString(R.string.field_facilities),
                                        ).apply {
                                            typeface = getAppComponent().typeface()
                                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_default))
                                        },
                                    0,
                                )
                                // The count text sits under the title, separated by the
                                // compact-dependent spacing.
                                addWithMargin(
                                    context.createTextView(
                                        item.count,
                                        17f,
                                        0,
                                        24,
                                    ),
                                    spacing,
                                )
                                val available = item.available
                                val selected = item.selected
                                val mappable = item.canMap
                                // The button row exists only when at least one of its two buttons
                                // will be shown. With neither, no empty row and no extra bottom
                                // padding are added.
                                if (mappable ||
                                    available.isNotEmpty()
                                ) {
                                    val stack =
                                        config.fontScale >= 1.5f ||
                                            compactLayout
                                    addWithMargin(
                                        LinearLayout(context).apply {
                                            orientation =
                                                if (stack) {
                                                    LinearLayout.VERTICAL
                                                } else {
                                                    LinearLayout.HORIZONTAL
                                                }
                                            // The map button opens the map (pageLoader.map). Side
                                            // by side it has width 0 and weight
                                            // 1, so it fills whatever the wrap-content filter
                                            // button leaves. Stacked, it spans the full width with
                                            // no weight.
                                            if (mappable) {
                                                addView(
                                                    createButton(
                                                        context,
                                                        context.getString(R.string.place_map),
                                                        R.drawable.x_map,
                                                        compactLayout,
                                                    ).apply {
                                                        setOnClickListener { pageLoader.map.invoke() }
                                                    },
                                                    LinearLayout.LayoutParams(
                                                        if (stack) {
                                                            MATCH_PARENT
                                                        } else {
                                                            0
                                                        },
                                                        WRAP_CONTENT,
                                                        if (stack) {
                                                            0f
                                                        } else {
                                                            1f
                                                        },
                                                    ),
                                                )
                                            }
                                            if (available.isNotEmpty()) {
                                                // The label depends on how many facilities are
                                                // selected. With nothing selected it shows the
                                                // generic filter text. With three selected it
                                                // formats the count string with 3.
                                                val message =
                                                    if (selected.isEmpty()) {
                                                        context.getString(R.string.field_facility_filter)
                                                    } else {
                                                        context.getString(
                                                            R.string.place_facility_filter_count,
                                                            selected.size,
                                                        )
                                                    }
                                                val params =
                                                    LinearLayout.LayoutParams(
                                                        WRAP_CONTENT,
                                                        WRAP_CONTENT,
                                                    )
                                                // The gap between the buttons applies only when the
                                                // map button comes first: 8dp above the filter
                                                // button when stacked, 12dp before it when in a row.
                                                // Alone, the filter button has no margin.
                                                if (mappable) {
                                                    if (stack) {
                                                        params.topMargin = context.dpToPx(8)
                                                    } else {
                                                        params.marginStart = context.dpToPx(12)
                                                    }
                                                }
                                                addView(
                                                    createButton(context, message, R.drawable.x_filter, compactLayout).apply {
                                                        // The fixed id lets the button be looked up by id.
                                                        // The click hands the whole header item to
                                                        // primaryActions (its selection dialog).
                                                        id = R.id.facility_filter
                                                        setOnClickListener { primaryActions(item) }
                                                    },
                                                    params,
                                                )
                                            }
                                        },
                                        spacing,
                                    )
                                    // The header column gets 8dp of extra bottom padding after the
                                    // button row on regular screens and none on compact ones. It
                                    // is set only when the row exists.
                                    setPadding(0, 0, 0, context.dpToPx(if (compactLayout) 0 else 8))
                                }
                                // A selected-filters row appears only when something is selected.
                                // The joined names, for example "Pool, Gym", take the remaining
                                // width and wrap to at most two lines ending in an ellipsis,
                                // beside a square clear button.
                                if (selected.isNotEmpty()) {
                                    addWithMargin(
                                        LinearLayout(context).apply {
                                            orientation = LinearLayout.HORIZONTAL
                                            gravity = Gravity.CENTER_VERTICAL
                                            addView(
                                                context
                                                    .createTextView(
                                                        selected.toList().joinToString(", "),
                                                        14f,
                                                        0,
                                                        24,
                                                    ).apply {
                                                        maxLines = 2
                                                        ellipsize = TextUtils.TruncateAt.END
                                                    },
                                                LinearLayout.LayoutParams(
                                                    0,
                                                    WRAP_CONTENT,
                                                    1f,
                                                ),
                                            )
                                            // The 48dp square gives the clear icon a full touch
                                            // target, and the icon is centred without scaling.
                                            val size = context.dpToPx(48)
                                            val clear =
                                                ImageButton(context).apply {
                                                    id = R.id.facility_clear
                                                    contentDescription =
                                                        context.getString(R.string.place_facility_filter_clear)
                                                    setImageResource(R.drawable.x_remove)
                                                    scaleType = ImageView.ScaleType.CENTER
                                                    // The borderless ripple is used only if the theme
                                                    // resolves the attribute; otherwise the button keeps
                                                    // its default background.
                                                    val value = TypedValue()
                                                    if (context.theme.resolveAttribute(
                                                            android.R.attr.selectableItemBackgroundBorderless,
                                                            value,
                                                            true,
                                                        )
                                                    ) {
                                                        setBackgroundResource(value.resourceId)
                                                    }
                                                    // The clear tap hands the list's filter an
                                                    // empty selection.
                                                    setOnClickListener { pageLoader.filter(emptySet<String>()) }
                                                }
                                            addView(clear, LinearLayout.LayoutParams(size, size))
                                        },
                                        8,
                                    )
                                }
                            },
                        0,
                    )
            }

            is Heading -> {
                val context = layout.context
                // A heading with a category becomes a link. Its text gets a trailing chevron and
                // an underline, and a tap sends a SearchRequestParcel with an empty first argument
                // and the category through secondaryActions. Without a category it is a plain
                // title with no click handling.
                val link = item.category
                val header =
                    if (link == null) {
                        context.createTitleView(item.text)
                    } else {
                        context
                            .createTextButton(
                                "${item.text} ›",
                                23f,
                            ).apply {
                                paintFlags =
                                    paintFlags or
                                    Paint.UNDERLINE_TEXT_FLAG
                                setOnClickListener(
                                    secondaryActions.withParcel {
                                        SearchRequestParcel("", link)
                                    },
                                )
                            }
                    }
                layout.addWithMargin(header, 4)
            }

            is Note -> {
                val context = layout.context
                // Highlighted notes use size 15 white text on a black rounded panel with 12dp
                // padding on every side. Ordinary notes use size 17 gray text with no background
                // or extra padding.
                layout.addWithMargin(
                    context
                        .createTextView(
                            item.text,
                            if (item.highlighted) 15f else 17f,
                            if (item.highlighted) R.color.white else R.color.gray,
                            16,
                        ).apply {
                            if (item.highlighted) {
                                background =
                                    context.createRoundedBackground(
                                        R.color.black,
                                        16,
                                    )
                                context.dpToPx(12).let { padding -> setPadding(padding, padding, padding, padding) }
                            }
                        },
                    0,
                )
            }

            is Center -> {
                val context = layout.context
                layout.addWithMargin(
                    context
                        .createColumnLayout()
                        .apply {
                            // The card outline is a 3dp stroke around a rounded surface, coloured
                            // by alternate. The 16dp padding keeps content clear of the stroke.
                            val stroke = if (item.alternate) R.color.accent else R.color.yellow
                            val strokeWidth = context.dpToPx(3)
                            val inset = context.dpToPx(16)
                            background =
                                context.createRoundedBackground(
                                    R.color.surface,
                                    24,
                                ).apply {
                                    setStroke(strokeWidth, context.resolveColor(stroke))
                                }
                            setPadding(inset, inset, inset, inset)
                            // clipToPadding false lets the photo strip's negative margins reach
                            // into the padding. clipToOutline clips everything to the rounded
                            // background, so the strip's corners follow the card shape.
                            clipToPadding = false
                            clipToOutline = true
                            isFocusable = true
                            // A tap anywhere on the card that a child button does not take opens
                            // the centre (pageLoader.open, through ActionClickHandler).
                            setOnClickListener(ActionClickHandler(this@PlaceFactsAdapter, item, 0))
                            val imageUrls = item.photos
                            // The value passed to ScreenBinding2 and both negative margins are
                            // inset minus stroke width, which is 13dp. The margins pull the strip
                            // sideways through the card padding to the inner edge of the stroke.
                            // At a density of 2 that is 32 minus 6, or 26 pixels on each side.
                            if (imageUrls.isNotEmpty()) {
                                val binding =
                                    ScreenBinding2(
                                        context,
                                        // The card's photos are full-size image URLs.
                                        imageUrls.map { url -> Photo(url, url, url) },
                                        images,
                                        actions,
                                        inset - strokeWidth,
                                    )
                                addView(
                                    binding.scrollContainer as HorizontalScrollView,
                                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                        marginStart = -(inset - strokeWidth)
                                        marginEnd = -(inset - strokeWidth)
                                    },
                                )
                                // The binding is stored on the holder so the window callbacks and
                                // the next bind can detach it. If the row is already attached, as
                                // when an on-screen item is rebound, onViewAttachedToWindow will
                                // not fire again, so the listener is attached here instead.
                                sheetHolder.sheet = binding
                                if (sheetHolder.layout.isAttachedToWindow) {
                                    binding.attachScrollListener()
                                }
                            }
                            // The badge's text is filled in by bindLevelBadge, so the view starts
                            // empty. Its 12dp top margin applies only when the photo strip came
                            // before it, because childCount is read from the card column before
                            // the badge is added.
                            val level = item.level
                            if (level != null) {
                                addView(
                                    context
                                        .createTextView(
                                            "",
                                            14f,
                                            R.color.green_dark,
                                            16,
                                        ).apply { bindLevelBadge(level) },
                                    LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                        if (childCount > 0) {
                                            topMargin = context.dpToPx(12)
                                        }
                                    },
                                )
                            }
                            // The name row holds the title and, for partners, a small black label.
                            // Its spacing argument is evaluated before the row is added, so it is
                            // 0 only when neither photos nor a level badge come first.
                            addWithMargin(
                                PlaceFactsLayout(context, null).apply {
                                    columnGap = context.dpToPx(8)
                                    useLabelSpacing = true
                                    addView(
                                        context
                                            .createTitleView(item.name)
                                            .apply {
                                                textSize = 22f
                                                typeface =
                                                    getAppComponent()
                                                        .typeface()
                                            },
                                    )
                                    if (item.partner) {
                                        addView(
                                            context
                                                .createTextView(
                                                    context.getString(
                                                        R.string.search_filter_partners,
                                                    ),
                                                    11f,
                                                    R.color.white,
                                                    16,
                                                ).apply {
                                                    background =
                                                        context
                                                            .createRoundedBackground(
                                                                R.color.black,
                                                                8,
                                                            )
                                                    setPaddingRelative(
                                                        context.dpToPx(8),
                                                        context.dpToPx(4),
                                                        context.dpToPx(8),
                                                        context.dpToPx(4),
                                                    )
                                                },
                                        )
                                    }
                                },
                                if (childCount == 0) 0 else 12,
                            )
                            // Address and an optional price share a row. The address takes the
                            // free width, and the price sits at the end, 8dp after it, with
                            // tabular digits from the OpenType tnum feature so the figures align.
                            // At a font scale of 1.5 or more the price drops below the address
                            // instead. Without a price the address view is added alone.
                            val address =
                                context.createTextView(
                                    item.address,
                                    15f,
                                    0,
                                    24,
                                )
                            val childView =
                                item.price?.let { text ->
                                    val price =
                                        context.createTextView(
                                            text,
                                            17f,
                                            0,
                                            8,
                                        )
                                    price.setFontFeatureSettings("'tnum'")
                                    LinearLayout(context).apply {
                                        if (resources.configuration.fontScale >= 1.5f) {
                                            orientation = LinearLayout.VERTICAL
                                            addWithMargin(address, 0)
                                            addWithMargin(price, 4)
                                        } else {
                                            addView(
                                                address,
                                                LinearLayout.LayoutParams(
                                                    0,
                                                    WRAP_CONTENT,
                                                    1f,
                                                ),
                                            )
                                            addView(
                                                price,
                                                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                                    marginStart = context.dpToPx(8)
                                                },
                                            )
                                        }
                                    }
                                } ?: address
                            addWithMargin(childView, 12)
                            val groups = item.stationGroups
                            // Station groups are listed only when there are at least two. Each
                            // group gets its own facts layout with its stations and duration,
                            // spaced 4 apart after the first. With zero or one group the card
                            // falls back to item.stations and item.walk, and shows nothing if the
                            // stations are empty and walk is null.
                            if (groups.size > 1) {
                                addWithMargin(
                                    context
                                        .createColumnLayout()
                                        .apply {
                                            groups.forEachIndexed { index, group ->
                                                addWithMargin(
                                                    createFactsLayout(context, group.stations.map { FactItem(it, FactItem.Kind.METRO) }, group.duration),
                                                    if (index == 0) 0 else 4,
                                                )
                                            }
                                        },
                                    12,
                                )
                            } else if (item.stations.isNotEmpty() || item.walk != null) {
                                addWithMargin(
                                    createFactsLayout(context, item.stations.map { FactItem(it, FactItem.Kind.METRO) }, item.walk),
                                    12,
                                )
                            }
                            // Features are shown as pill chips in the order given, one text view
                            // each. An empty list adds no container.
                            val features = item.features
                            if (features.isNotEmpty()) {
                                addWithMargin(
                                    PlaceFactsLayout(context, null).apply {
                                        columnGap = context.dpToPx(8)
                                        for (feature in features) {
                                            addView(
                                                context
                                                    .createTextView(
                                                        feature,
                                                        14f,
                                                        0,
                                                        24,
                                                    ).apply {
                                                        background =
                                                            context
                                                                .createRoundedBackground(
                                                                    R.color.surface,
                                                                    100,
                                                                    R.color.lightGray,
                                                                )
                                                        setPaddingRelative(
                                                            context.dpToPx(12),
                                                            context.dpToPx(4),
                                                            context.dpToPx(12),
                                                            context.dpToPx(4),
                                                        )
                                                    },
                                            )
                                        }
                                    },
                                    12,
                                )
                            }
                            // The site button is a yellow pill at least 48dp tall. minHeight is
                            // the TextView limit and minimumHeight the View limit; both are set
                            // because either can raise the measured height.
                            addWithMargin(
                                context
                                    .createTextButton(
                                        context.getString(R.string.search_site),
                                        16f,
                                    ).apply {
                                        gravity = Gravity.CENTER
                                        minHeight = context.dpToPx(48)
                                        minimumHeight = minHeight
                                        val padding = context.dpToPx(24)
                                        setPaddingRelative(padding, 0, padding, 0)
                                        background =
                                            context.createRoundedBackground(
                                                R.color.yellow,
                                                100,
                                            )
                                        setTextColor(
                                            context.resolveColor(
                                                R.color.green_dark,
                                            ),
                                        )
                                        // A Center carries no site address, so the button has nothing to open
                                        // and stays hidden.
                                        visibility = View.GONE
                                    },
                                12,
                            )
                        },
                    0,
                )
            }

            is Status -> {
                // A status row shows gray text. When retry is set, a refresh button below it runs
                // pageLoader.retry.
                val context = layout.context
                layout.addWithMargin(
                    context.createTextView(
                        item.text,
                        17f,
                        R.color.gray,
                        16,
                    ),
                    12,
                )
                if (item.retry) {
                    layout.addWithMargin(
                        context
                            .createTextButton(
                                context.getString(
                                    R.string.view_content_refresh,
                                ),
                                16f,
                            ).apply {
                                setOnClickListener { pageLoader.retry() }
                            },
                        0,
                    )
                }
            }
        }
    }

    /**
     * sheet holds the photo-strip binding of the place card currently bound to this holder, or
     * null for every other row. The adapter callbacks set it, detach it and clear it.
     */
    private class SheetHolder(
        val layout: LinearLayout,
    ) : ViewHolder(layout) {
        var sheet: ScreenBinding2? = null
    }

    companion object {
        /**
         * Builds the pill-shaped header buttons with 16dp horizontal padding, at least 48dp tall
         * on compact screens and 54dp otherwise. The icon is mutated before tinting so the tint
         * stays on this copy of the drawable. Its bounds are set to 18dp square because
         * setCompoundDrawablesRelative draws with the bounds already on the drawable. If
         * loadDrawable yields null, the button has no icon.
         */
        private fun createButton(
            context: Context,
            text: String,
            icon: Int,
            compactLayout: Boolean,
        ): Button =
            context.createTextButton(text, 16f).apply {
                background =
                    context.createRoundedBackground(
                        R.color.surface,
                        100,
                        R.color.lightGray,
                    )
                setPadding(
                    context.dpToPx(16),
                    0,
                    context.dpToPx(16),
                    0,
                )
                minHeight =
                    context.dpToPx(if (compactLayout) 48 else 54)
                minimumHeight = minHeight
                val size = context.dpToPx(18)
                setCompoundDrawablesRelative(
                    context
                        .loadDrawable(icon)
                        ?.mutate()
                        ?.also { drawable ->
                            drawable.setTint(
                                context.resolveColor(
                                    R.color.lightGray,
                                ),
                            )
                            drawable.setBounds(0, 0, size, size)
                        },
                    null,
                    null,
                    null,
                )
                compoundDrawablePadding = context.dpToPx(8)
            }

        /**
         * Lays out fact views beside a walking duration. At a font scale below 1.5 the facts take
         * the free width and the duration sits at the end, 12dp after them. At 1.5 or more the two
         * stack, with the duration 4dp below. When one part is missing, the other is added without
         * weight or margin.
         */
        private fun createFactsLayout(
            context: Context,
            facts: List<FactItem>,
            duration: String?,
        ) = LinearLayout(context).apply {
            val layout =
                resources
                    .configuration
                    .fontScale >= 1.5f
            orientation =
                if (layout) {
                    LinearLayout.VERTICAL
                } else {
                    LinearLayout.HORIZONTAL
                }
            if (facts.isNotEmpty()) {
                val factLayout =
                    PlaceFactsLayout(context, null).apply {
                        columnGap = context.dpToPx(8)
                        for (fact in facts) {
                            addView(context.createFactView(fact))
                        }
                    }
                // Weight only matters when a duration shares the horizontal row; otherwise the
                // facts are added plainly.
                if (layout || duration == null) {
                    addWithMargin(factLayout, 0)
                } else {
                    addView(
                        factLayout,
                        LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f),
                    )
                }
            }
            duration?.let { text ->
                val view =
                    context
                        .createTextView(text, 15f, 0, 24)
                        .apply {
                            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_directions_walk_24, 0, 0, 0)
                            compoundDrawablePadding = context.dpToPx(4)
                        }
                // The gap only separates the duration from the facts, so with no facts it is 0.
                val margin =
                    if (facts.isEmpty()) {
                        0
                    } else {
                        context.dpToPx(if (layout) 4 else 12)
                    }
                addView(
                    view,
                    LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        if (layout) {
                            topMargin = margin
                        } else {
                            marginStart = margin
                        }
                    },
                )
            }
            finishLayout()
        }
    }
}
