/*
 * Builds a filter panel as one scrolling RecyclerView: a header layout of icon buttons, filter
 * chips and action rows, then the room cards from RoomCardAdapter, then a footer holding a single
 * button. The panel's state is filterState, the current draft, and model, the catalog of tags and
 * groups; refreshViews reads both to set every button label, enabled flag and chip. No user action
 * edits filterState in place: popups, chips and the selection dialog each build a changed copy and
 * hand it to publish, which passes it to the listener. init assembles the view tree once and then
 * calls refreshViews, and every later state change needs another refreshViews call.
 */
package app.map

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.SearchFilterCatalog
import app.chart.SearchFilters
import app.chart.SearchPeriod
import app.chart.SortOrder
import kotlinx.coroutines.CoroutineScope
import app.coroutine.AppUtils
import app.content.MultiTypeHolder
import app.map.RangeFilterDialog

import app.booking5.FunctionRefAdapter
import app.booking5.ImageLoader
import place.psycho.prototype.R
import place.psycho.prototype.frameworks.ui.catalog.PlaceFactsLayout
import res.ColorResolver
import n.DrawableLoader
import app.search.SearchDraft
import androidx.core.view.ViewCompat
import app.util.ViewAdapter as RowAdapter
import views.ViewUtils
import java.util.Locale
import java.util.TreeMap

/**
 * Properties initialise in declaration order, so the buttons built here can only use context,
 * which comes first. The tag and sort click lambdas read model and filterState, which are declared
 * further down. That works because the lambdas run only on a click, after construction has
 * finished.
 */
class FilterPanel(
    val context: Context,
    photos: ImageLoader,
    chatSource: CoroutineScope,
    @JvmField val listener: DoorHost,
    var restoredState: Parcelable?,
    var savedBundle: Bundle?,
) {
    /**
     * Serves two jobs: formatting the chosen day for startButton and turning catalog groups into
     * the groups that startLoading passes to the filter dialog.
     */
    val durationFormatter = MultiTypeHolder(context)
    /**
     * Header row of the list; init fills it, top to bottom, with the button block, chips, status,
     * reset, tag row, hint, extras and the apply button.
     */
    val rootLayout = ViewUtils.createLinearLayout(context)
    val buttonRow = ViewUtils.createLinearLayout(context)
    val countButton = createIconButton(R.id.btn_people, R.drawable.ic_method_profile) { ClickHandler(this, 0).onClick(it) }
    val startButton = createIconButton(R.id.btn_day, R.drawable.ic_time) { SearchClickHandler(this, 1)(it) }
    val endButton = createIconButton(R.id.btn_end_time, R.drawable.ic_chevron_right_locked) { FunctionRefAdapter(this, 28)(it) }
    val durationButton = createIconButton(R.id.btn_duration, R.drawable.ic_time_modified) { ClickHandler(this, 1).onClick(it) }
    /**
     * Opens a popup listing the tag names in catalog order; the chosen index maps back into the
     * same tags list to get an id. That id is toggled in filter key 1. For example, with [3, 5]
     * selected, picking tag 5 leaves [3], and picking 5 again gives [3, 5].
     */
    val tagsButton = createIconButton(R.id.btn_tags, 2131165468) { view ->
        val tags = model.tags
        showPopup(view, tags.mapTo(ArrayList()) { it.name }) { index ->
            val tag = tags[index].id
            // A missing key counts as no selection; updateSelected removes the key again once the
            // last tag is toggled off.
            val selected = filterState.filters[1] ?: emptyList()
            updateSelected(1, if (tag in selected) selected - tag else selected + tag)
        }
    }
    /**
     * Lists every SortOrder in ordinal order, so a menu item's index is also its index into
     * orders. DEFAULT gets its own label and every other order is named through sortLabelRes.
     */
    val sortButton = createIconButton(R.id.btn_sort, R.drawable.ic_sort) { view ->
        val orders = SortOrder.values()
        showPopup(
            view,
            orders.mapTo(ArrayList()) { resString(if (it == SortOrder.DEFAULT) 2131689533 else sortLabelRes(it)) },
        ) { index ->
            publish(filterState.copy(sort = orders[index]))
        }
    }
    /**
     * Opens the full selection dialog with no saved dialog state.
     */
    val resultsButton = createIconButton(R.id.btn_filters, R.drawable.ic_filter) { startLoading(null) }
    /**
     * Holds the chips; refreshViews clears it and adds every chip again on each refresh.
     */
    val factsLayout = PlaceFactsLayout(context, null).apply {
        columnGap = ViewUtils.dp(context, 8)
    }
    val titleView = ViewUtils.createTextView(context, "", 17f, 0, 24).apply {
        id = R.id.tv_non_chain_facilities
    }
    val hintView = ViewUtils.createTextView(context, "", 17f, 0, 24).apply {
        id = R.id.tv_cards_count
    }
    val statusView = ViewUtils.createTextView(context, "", 13f, R.color.text_secondary, 16).apply {
        id = R.id.btn_feedback
        // A polite live region makes accessibility services announce text changes to this view
        // without interrupting current speech.
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }
    val resetButton = ViewUtils.createButton(context, resString(R.string.filter_clear_all_desc), 15f).apply {
        id = R.id.btn_pay_merchant
        visibility = View.GONE
        // Screens narrower than 360dp get a 48dp minimum height and 16dp side padding; wider
        // screens get 54dp and 24dp.
        val compact = resources.configuration.screenWidthDp < 360
        val horizontalPadding = ViewUtils.dp(context, if (compact) 16 else 24)
        minimumHeight = ViewUtils.dp(context, if (compact) 48 else 54)
        // The View minimum and the TextView minimum are both set, so both measuring paths keep the
        // same height.
        minHeight = minimumHeight
        setPadding(horizontalPadding, ViewUtils.dp(context, 6), horizontalPadding, ViewUtils.dp(context, 6))
        background = ViewUtils.roundedDrawable(context, R.color.background_card, 24, R.color.border)
        setOnClickListener { StateUpdate(this@FilterPanel, 0).invoke() }
    }
    val extrasRow = ViewUtils.createLinearLayout(context)
    val extraView = ViewUtils.createTextView(context, "", 13f, R.color.text_secondary, 16).apply {
        background = ViewUtils.roundedDrawable(context, R.color.background_input, 16, null)
        val padding = ViewUtils.dp(context, 12)
        setPadding(padding, padding, padding, padding)
    }
    val chooseButton = ViewUtils.createButton(context, resString(R.string.open_workspace), 15f).apply {
        typeface = AppUtils.getAppComponent(this).getTypeface()
        includeFontPadding = false
        // mutate keeps the tint below from changing other users of the same drawable resource.
        // Bounds must be set by hand because setCompoundDrawablesRelative uses the drawable's
        // current bounds instead of its intrinsic size.
        val vector = DrawableLoader.getDrawable(context, R.drawable.ic_arrow_forward)?.mutate()
        vector?.setBounds(
            0,
            0,
            ViewUtils.dp(context, 17),
            ViewUtils.dp(context, 17),
        )
        vector?.setTint(ColorResolver.resolveColor(context, R.color.accent))
        setCompoundDrawablesRelative(vector, null, null, null)
        setTextColor(ColorResolver.resolveColor(context, R.color.accent))
        compoundDrawablePadding = ViewUtils.dp(context, 6)
        setOnClickListener(ClickHandler(this@FilterPanel, 4))
    }
    val applyButton = ViewUtils.createButton(context, resString(R.string.cb_window_title_msg), 15f).apply {
        id = R.id.btn_ok
        typeface = AppUtils.getAppComponent(this).getTypeface()
        setOnClickListener { }
    }
    val tagRow = LinearLayout(context).apply {
        // Large font scales stack the title above the button
        orientation = if (resources.configuration.fontScale >= 1.5f) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Vertical mode stacks the title above chooseButton. In horizontal mode the title has
        // width 0 and weight 1, so it fills whatever space the wrap-content button leaves beside
        // it.
        if (orientation == LinearLayout.VERTICAL) {
            ViewUtils.addChild(this, titleView, 0)
            addView(chooseButton)
        } else {
            addView(titleView, LinearLayout.LayoutParams(0, -2, 1f))
            addView(chooseButton, LinearLayout.LayoutParams(-2, -2).apply { marginStart = ViewUtils.dp(context, 8) })
        }
    }
    /**
     * The room cards take the listener's three actions, so taps on a card go straight to the host.
     */
    val contentAdapter = RoomCardAdapter(
        photos,
        chatSource,
        listener.primaryAction,
        listener.secondaryAction,
        listener.tertiaryAction,
    )
    val doneButton = ViewUtils.createButton(context, resString(2131690902), 16f).apply {
        id = R.id.btn_replace_event
        visibility = View.GONE
        // Uses the same compact rule as resetButton: 48dp below 360dp screen width, otherwise
        // 54dp. A corner radius of 50 draws it as a pill.
        minHeight = ViewUtils.dp(context, if (resources.configuration.screenWidthDp < 360) 48 else 54)
        minimumHeight = minHeight
        setPadding(
            ViewUtils.dp(context, 24),
            ViewUtils.dp(context, 8),
            ViewUtils.dp(context, 24),
            ViewUtils.dp(context, 8),
        )
        background = ViewUtils.roundedDrawable(context, R.color.background_card, 50, R.color.border)
        setOnClickListener { }
    }
    val footer = ViewUtils.createLinearLayout(context).apply {
        ViewUtils.addChild(this, doneButton, 24)
    }
    val layoutManager = LinearLayoutManager(context)
    val recyclerView = RecyclerView(context, null).apply {
        id = R.id.btn_debit
        this.layoutManager = this@FilterPanel.layoutManager
        // The header layout, the room cards and the footer are passed in that order, which is the
        // order they scroll in.
        adapter = RowAdapter(RowAdapter(rootLayout), contentAdapter, RowAdapter(footer))
        // With clipToPadding off, rows scroll through the 16dp padding instead of being cut off at
        // it.
        clipToPadding = false
        setPadding(
            ViewUtils.dp(context, 16),
            ViewUtils.dp(context, 16),
            ViewUtils.dp(context, 16),
            ViewUtils.dp(context, 16),
        )
    }
    /**
     * Current draft. publish never assigns it, so the panel shows a new state only after
     * filterState is set and refreshViews runs.
     */
    @JvmField var filterState = SearchDraft()
    /**
     * Catalog of tags and filter groups; chip labels and the tag popup look up names here.
     */
    var model = SearchFilterCatalog()
    var items: List<Any>? = null
    /**
     * When set, this is shown on the category chip in place of the raw category string.
     */
    var selectedTag: String? = null
    var loadTask: RangeFilterDialog? = null
    /**
     * The open selection dialog; startLoading dismisses it before opening another, so at most one
     * is showing.
     */
    var dialogState: android.app.Dialog? = null

    init {
        buttonRow.apply {
            background = ViewUtils.roundedDrawable(
                this@FilterPanel.context,
                R.color.background_card,
                24,
                R.color.border_focused,
            )
            // Clipping to the rounded outline keeps the buttons' own backgrounds inside the card's
            // 24dp corners.
            clipToOutline = true
            ViewUtils.addChild(this, buildButtonRow(countButton, startButton), 0)
            ViewUtils.addChild(this, createDivider(), 0)
            ViewUtils.addChild(this, buildButtonRow(endButton, durationButton), 0)
            // Each single-button row is preceded by a divider. The result is pairs (count, start)
            // and (end, duration) followed by tags, sort and results, with dividers between all of
            // them.
            listOf(tagsButton, sortButton, resultsButton).forEach { button ->
                ViewUtils.addChild(this, createDivider(), 0)
                ViewUtils.addChild(this, button, 0)
            }
        }
        rootLayout.apply {
            ViewUtils.addChild(this, buttonRow, 0)
            ViewUtils.addChild(this, factsLayout, 12)
            ViewUtils.addChild(this, statusView, 12)
            addView(
                resetButton,
                LinearLayout.LayoutParams(-2, -2).apply { topMargin = ViewUtils.dp(this@FilterPanel.context, 8) },
            )
            ViewUtils.addChild(this, tagRow, 24)
            ViewUtils.addChild(this, hintView, 24)
            // extrasRow gets a header-styled title, then extraView, then a button. The whole row
            // is added to rootLayout only after it is filled.
            ViewUtils.addChild(
                extrasRow,
                ViewUtils.createTextView(this@FilterPanel.context, resString(R.string.menu_decrypt), 22f, 0, 8).apply {
                    ViewCompat.setAccessibilityHeading(this, true)
                },
                0,
            )
            ViewUtils.addChild(extrasRow, extraView, 24)
            ViewUtils.addChild(
                extrasRow,
                ViewUtils.createButton(this@FilterPanel.context, resString(R.string.overlay_settings), 16f).apply {
                    val horizontalPadding = ViewUtils.dp(context, 16)
                    minimumHeight = ViewUtils.dp(context, if (resources.configuration.screenWidthDp < 360) 48 else 54)
                    setPadding(horizontalPadding, ViewUtils.dp(context, 6), horizontalPadding, ViewUtils.dp(context, 6))
                    background = ViewUtils.roundedDrawable(context, R.color.background_card, 22, R.color.border)
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    setOnClickListener { }
                },
                24,
            )
            ViewUtils.addChild(this, extrasRow, 24)
            ViewUtils.addChild(this, applyButton, 0)
        }
        // Labels and chips start out blank, so this first refresh fills them from the initial
        // draft and empty catalog.
        refreshViews()
    }

    /**
     * Replaces one filter key with the given ids. An empty list removes the key instead of storing
     * an empty entry. For example, key 4 with [] drops 4, and key 4 with [7] stores a mutable copy
     * of [7].
     */
    fun updateSelected(key: Int, list: List<Int>) {
        val state = filterState
        val filters = if (list.isEmpty()) {
            filterState.filters - key
        } else {
            filterState.filters + (key to list.toMutableList())
        }
        publish(state.copy(filters = filters))
    }

    /**
     * The label is lowercased in the device's default locale before it goes into the count format.
     * A trailing × marks the chip as removable.
     */
    fun formatCount(labelRes: Int, count: Int): String =
        resString(2131689482, resString(labelRes).lowercase(Locale.getDefault()), count) + " \u00d7"

    /**
     * The only exit for state changes; the listener decides whether to store the draft and
     * refresh.
     */
    fun publish(state: SearchDraft) {
        listener.onFiltersChanged(state)
    }

    /**
     * Closable chips use 15sp text, a 16dp leading icon and a content description built from the
     * chip text; other chips use 13sp. Unselected chips get a dashed 1dp border with 4dp dashes
     * and 3dp gaps. The 7dp top and bottom inset makes the visible pill shorter than the button's
     * touch area. The chip goes straight into factsLayout, so this is meant for use inside
     * refreshViews after the layout is cleared.
     */
    fun addChip(text: String, selected: Boolean, closable: Boolean, onClick: () -> Unit) {
        val button = ViewUtils.createButton(context, text, if (closable) 15f else 13f)
        button.typeface = AppUtils.getAppComponent(button).getTypeface()
        button.setTextColor(ColorResolver.resolveColor(button.context, if (selected) 2131034169 else 2131034154))
        if (closable) {
            val icon = DrawableLoader.getDrawable(button.context, 2131165464)
            icon?.setBounds(0, 0, ViewUtils.dp(button.context, 16), ViewUtils.dp(button.context, 16))
            button.setCompoundDrawablesRelative(icon, null, null, null)
            button.compoundDrawablePadding = ViewUtils.dp(button.context, 6)
            button.contentDescription = resString(2131689489, text)
        }
        val background = ViewUtils.roundedDrawable(
            button.context,
            if (selected) 2131034171 else R.color.background_card,
            22,
            null,
        )
        if (!selected) {
            // Dashed outline for chips that are not applied yet
            background.setStroke(
                ViewUtils.dp(button.context, 1),
                ColorResolver.resolveColor(button.context, R.color.border),
                ViewUtils.dp(button.context, 4).toFloat(),
                ViewUtils.dp(button.context, 3).toFloat(),
            )
        }
        val inset = ViewUtils.dp(button.context, 7)
        button.background = InsetDrawable(background, 0, inset, 0, inset)
        button.setPadding(ViewUtils.dp(button.context, 12), 0, ViewUtils.dp(button.context, 12), 0)
        button.setOnClickListener { onClick() }
        factsLayout.addView(button)
    }

    /**
     * Whole hours use the one-argument format and other values use the hours-and-minutes format.
     * For example, 120 gives hours 2, and 90 gives hours 1 with minutes 30.
     */
    fun formatDuration(minutes: Int): String {
        val rest = minutes % 60
        if (rest == 0) {
            return resString(2131689505, minutes / 60)
        }
        return resString(2131689506, minutes / 60, rest)
    }

    fun createIconButton(id: Int, iconRes: Int, onClick: (View) -> Unit): Button {
        val button = ViewUtils.createButton(context, "", 15f)
        button.id = id
        button.typeface = AppUtils.getAppComponent(button).getTypeface()
        button.includeFontPadding = false
        val vector = DrawableLoader.getDrawable(button.context, iconRes)?.mutate()
        val vector2 = DrawableLoader.getDrawable(button.context, R.drawable.ic_chevron)?.mutate()
        // State lists match the first entry that fits, so the disabled color must come before the
        // empty catch-all entry.
        val colorStateList = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(
                ColorResolver.resolveColor(button.context, 2131034172),
                ColorResolver.resolveColor(button.context, 2131034154),
            ),
        )
        val iconSize = ViewUtils.dp(button.context, 20)
        vector?.setBounds(0, 0, iconSize, iconSize)
        // The tags icon keeps its own colors
        if (iconRes != 2131165468) {
            vector?.setTintList(colorStateList)
        }
        val chevronSize = ViewUtils.dp(button.context, 12)
        vector2?.setBounds(0, 0, chevronSize, chevronSize)
        vector2?.setTintList(colorStateList)
        // The icon sits at the start and the chevron at the end, both sized by hand because
        // relative compound drawables keep their existing bounds.
        button.setCompoundDrawablesRelative(vector, null, vector2, null)
        button.setTextColor(colorStateList)
        button.compoundDrawablePadding = ViewUtils.dp(button.context, 8)
        // Narrow screens below 360dp get 48dp height with 8 and 6dp padding; otherwise 54dp with
        // 12 and 8dp.
        val compact = button.resources.configuration.screenWidthDp < 360
        button.minimumHeight = ViewUtils.dp(button.context, if (compact) 48 else 54)
        val horizontalPadding = ViewUtils.dp(button.context, if (compact) 8 else 12)
        val verticalPadding = ViewUtils.dp(button.context, if (compact) 6 else 8)
        button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        button.setOnClickListener { onClick(it) }
        return button
    }

    /**
     * Uses the current draft and the catalog groups converted by durationFormatter. The bundle
     * lets a new dialog restore earlier dialog state. Whatever the dialog reports is sent to
     * publish like any other change.
     */
    fun startLoading(bundle: Bundle?) {
        dialogState?.dismiss()
        val state = filterState
        val groups = durationFormatter.groupsFor(model.groups)
        val dialog = RangeFilterDialog(context, state, groups, bundle) { publish(it) }
        dialog.show()
        dialogState = dialog
    }

    fun createDivider(): View {
        val view = View(context)
        // A minimum height of 1dp makes a horizontal rule in vertical layouts; in a horizontal row
        // buildButtonRow gives it an explicit 1 by 24dp size instead.
        view.minimumHeight = ViewUtils.dp(view.context, 1)
        view.setBackgroundColor(ColorResolver.resolveColor(view.context, R.color.border_focused))
        return view
    }

    fun showPopup(
        view: View,
        list: List<String>,
        onSelect: (Int) -> Any?,
    ) {
        PopupMenu(context, view).apply {
            // Each item's id equals its position, so onSelect receives the index into the caller's
            // list.
            list.forEachIndexed { index, title ->
                menu.add(0, index, index, title)
            }
            setOnMenuItemClickListener { menuItem ->
                onSelect(menuItem.itemId)
                // Returning true marks the click as handled.
                true
            }
            show()
        }
    }

    fun buildButtonRow(
        button: Button,
        button1: Button,
    ): LinearLayout =
        LinearLayout(context).apply {
            // At font scale 1.5 or above, orientation 1 (vertical) stacks the two buttons with a
            // divider between them. Otherwise orientation 0 (horizontal) gives each button width 0
            // and weight 1, so they split the row evenly.
            if (resources.configuration.fontScale >= 1.5f) {
                orientation = 1
                ViewUtils.addChild(this, button, 0)
                ViewUtils.addChild(this, createDivider(), 0)
                ViewUtils.addChild(this, button1, 0)
            } else {
                orientation = 0
                gravity = Gravity.CENTER_VERTICAL
                addView(
                    button,
                    LinearLayout.LayoutParams(0, -2, 1f),
                )
                addView(
                    createDivider(),
                    LinearLayout.LayoutParams(
                        ViewUtils.dp(context, 1),
                        ViewUtils.dp(context, 24),
                    ),
                )
                addView(button1, LinearLayout.LayoutParams(0, -2, 1f))
            }
        }

    fun refreshViews() {
        val compact = context.resources.configuration.screenWidthDp < 360
        val persons = filterState.persons
        // One person or fewer shows a label with no number, with a shorter version on compact
        // screens; larger counts are formatted with the number.
        countButton.text = if (persons <= 1) {
            resString(if (compact) 2131689524 else 2131689479)
        } else {
            resString(2131689523, persons)
        }
        val day = filterState.day
        startButton.text = if (day != null) durationFormatter.formatDay(day) else resString(2131689478)

        // Till-end and now modes get fixed labels. Otherwise the start minute is shown as HH:MM,
        // or a placeholder when none is chosen.
        val startLabel = when (filterState.period) {
            SearchPeriod.TILL_END -> resString(2131689553)
            SearchPeriod.NOW -> resString(2131689512)
            else -> {
                val start = filterState.startMinute
                if (start != null) formatMinutes(start) else resString(if (compact) 2131689545 else 2131689544)
            }
        }
        endButton.text = startLabel
        // A start time can only be chosen once a day is set.
        endButton.isEnabled = filterState.day != null

        // In the fixed modes the end time is shown too. For example, duration 90 with start 600
        // gives the 1-hour-30 label plus " · 11:30", since 600 + 90 = 690 minutes.
        val durationLabel = if (filterState.period == SearchPeriod.TILL_END) {
            resString(2131689552)
        } else {
            val duration = filterState.durationMinutes
            if (duration != null) {
                var label = formatDuration(duration)
                val start = filterState.startMinute
                if (start != null) {
                    label = label + " \u00b7 " + formatMinutes(start + duration)
                }
                label
            } else {
                resString(2131689493)
            }
        }
        durationButton.text = durationLabel
        // A duration needs a start time to count from.
        durationButton.isEnabled = filterState.startMinute != null

        val tagNames = model.tags.associate { it.id to it.name }
        val selectedTags = filterState.filters[1] ?: emptyList()
        // Ids missing from the catalog show as their number, and labels are sorted alphabetically
        // before joining.
        val tagLabels = selectedTags.map { tagNames[it] ?: it.toString() }
        val joined = tagLabels.sorted().joinToString(", ")
        tagsButton.text = if (joined.length == 0) resString(2131690352) else joined
        // The button is disabled while the catalog has no tags, because the popup would be empty.
        tagsButton.isEnabled = !model.tags.isEmpty()

        val sort = filterState.sort
        sortButton.text = resString(if (sort == SortOrder.DEFAULT) 2131689533 else sortLabelRes(sort))

        val activeCount = filterState.activeFilterCount
        resultsButton.text = if (activeCount == 0) resString(2131690398) else resString(2131689503, activeCount)

        // Chips are rebuilt from scratch on every refresh.
        factsLayout.removeAllViews()
        // A category of "all" counts as no category. The chip shows selectedTag if set, or else
        // the category with hyphens turned into spaces, so "quiet-room" becomes "quiet room".
        val category = filterState.category?.takeIf { it != "all" }
        if (category != null) {
            addChip(selectedTag ?: category.replace('-', ' '), true, true) {
                publish(filterState.copy(category = null))
            }
        }
        val state = filterState
        // Area chips appear only without a category. A value of 0 means unset, and clearing a chip
        // writes 0 back.
        if (state.category == null) {
            val minArea = state.minArea
            if (minArea > 0) {
                addChip(formatCount(2131689499, minArea), true, false) { StateUpdate(this, 1).invoke() }
            }
            val maxArea = filterState.maxArea
            if (maxArea > 0) {
                addChip(formatCount(2131689501, maxArea), true, false) { StateUpdate(this, 2).invoke() }
            }
        }

        val groupsById = model.groups.associateBy { it.id }
        val currentState = filterState
        // A category hides all filter chips. TreeMap sorts the keys ascending, so chip order stays
        // the same across refreshes.
        val filters = (if (currentState.category != null) null else currentState.filters) ?: emptyMap()
        for ((key, values) in TreeMap(filters)) {
            val group = groupsById[key]
            // Key 1 holds the tags, every other key a filter group
            val options = if (key != 1) group?.options ?: emptyList() else model.tags
            // Entries whose group is missing or has no name are skipped. An unknown option still
            // gets a chip with a fallback name. Each chip removes only its own value from the list
            // captured at refresh time.
            for (value in values) {
                val optionName = options.firstOrNull { it.id == value }?.name
                val label = if (key != 1) {
                    if (group == null) continue
                    val groupName = group.name ?: continue
                    groupName + ": " + (optionName ?: resString(2131689502))
                } else {
                    resString(2131690352) + ": " + (optionName ?: value)
                }
                addChip(label + " \u00d7", true, false) { updateSelected(key, values - value) }
            }
        }

        val suggestionState = filterState
        // A suggestion whose group is not in the catalog is skipped. If its option exists, the
        // chip adds that id to the group's current list. If not, the chip opens the full dialog
        // instead.
        for (suggestion in SearchFilters.filterSuggestions(suggestionState.category, suggestionState.filters)) {
            val group = groupsById[suggestion.feature] ?: continue
            val groupName = group.name ?: continue
            val option = group.options.firstOrNull { it.id == suggestion.value }
            val label = if (option != null) "$groupName: ${option.name}" else groupName
            addChip("+ $label", false, false) {
                if (option != null) {
                    updateSelected(group.id, (filterState.filters[group.id] ?: emptyList()) + option.id)
                } else {
                    startLoading(null)
                }
            }
        }
        // Hiding the empty layout keeps it from taking up margin space when there are no chips.
        factsLayout.visibility = if (factsLayout.childCount <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Wraps Context.getString so format arguments pass through unchanged.
     */
    fun resString(
        resId: Int,
        vararg formatArgs: Any?,
    ): String = context.getString(resId, *formatArgs)

    companion object {
        @JvmStatic
        fun formatMinutes(i: Int): String = String.format(Locale.ROOT, "%02d:%02d", i / 60, i % 60)

        @JvmStatic
        fun sortLabelRes(order: SortOrder): Int =
            when (order.ordinal) {
                0 -> 2131689535
                1 -> 2131689541
                2 -> 2131689534
                3 -> 2131689539
                4 -> 2131689543
                5 -> 2131689536
                6 -> 2131689540
                7 -> 2131689538
                8 -> 2131689542
                9 -> 2131689537
                else -> throw NoWhenBranchMatchedException()
            }
    }
}
