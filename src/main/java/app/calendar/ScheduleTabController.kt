/*
 * Builds and wires the schedule tab. The constructor adapts the toolbar, footer and action buttons
 * to compact height and large font, then binds the grid RecyclerView inside a horizontal scroll
 * view. updateColumns derives a ScheduleViewport from the scroll frame's width and the
 * scheduleViewModel's columns and keeps it in metricsInternal, which scrollToColumn and
 * showEventPopup later read. applyPendingScroll restores the vertical position from saved state,
 * the selected row or the highlighted clock, then clears every pending request. Both methods do
 * nothing until scheduleViewModel is set, and vertical scroll state is written to
 * model.preferences under a key built from tab and selectedItem.
 */
package app.calendar

import place.psycho.prototype.R

import android.app.AlertDialog
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnDetach
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking5.AppViewModel
import app.booking5.FunctionRefAdapter
import app.booking5.gotoNextDay
import app.booking5.gotoPrevDay
import app.booking5.movePickEdge
import app.booking5.placePick
import app.booking5.preselectBooking
import app.booking5.preselectRoom
import app.booking5.selectMode
import app.booking5.selectRoom
import app.booking5.selectSlot
import app.booking5.showAddBooking
import app.booking5.showDatePicker
import app.booking5.stateKey
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.schedule.ScheduleCell
import app.schedule.model.CellState
import app.schedule2.ScheduleMovePreview
import app.schedule2.SchedulePick
import app.schedule2.TimeRange
import app.common.BookingUtils
import app.components.FactItemViewFactory
import app.coroutine.AppUtils
import app.format.TimeFormatter
import app.fragment.SelectionCallback
import app.navigation.AppTab
import app.route.Center
import app.route.FavoriteRooms
import app.route.FavoriteSource
import app.route.Room
import app.schedule.ScheduleViewModel
import app.schedule.dateCells
import app.schedule.toGridPage
import app.schedule.toScheduleViewModel
import app.booking3.MessagingHelper
import app.booking5.Page
import common.DateUtils
import app.slots.EventKind
import app.slots.ScheduleMode
import app.timecolumn.TimeColumnAdapter
import app.ui.ClickHandler
import app.ui.binding.ScheduleLayoutBinding
import java.util.Locale

public class ScheduleTabController(

  public val b: ScheduleLayoutBinding,
  public val model: AppViewModel,
  public val fragment: SelectionCallback,
  public val tab: AppTab,
  public val selectedItem: FavoriteSource,
) {

  public val context: Context = b.root.context
  public var scheduleViewModel: ScheduleViewModel? = null

  /**
   * The threshold is inclusive, so a screen exactly 600dp high counts as compact. This flag picks
   * the whole layout branch in init and changes how applyPendingScroll positions rows.
   */
  public val compactHeight: Boolean = context.resources.configuration.screenHeightDp <= 600
  /**
   * Only true together with compactHeight. A 700dp-tall screen at fontScale 1.5 gets false here
   * and instead takes the stacked actionLayout branch further down in init.
   */
  public val largeFont: Boolean = compactHeight &&
    context.resources.configuration.fontScale > 1.35f
  public val layoutInflater: LayoutInflater = LayoutInflater.from(context)

  private val timeFormatter = TimeFormatter(15, Locale.getDefault())

  /**
   * Picking a day in the strip shows the schedule from that day (the model's chooseScheduleDay);
   * the month of the strip's first visible day is shown in weekText.
   */
  public val dayHeader: DayStripAdapter = DayStripAdapter(
    recyclerView = b.dayStrip,
    formatter = timeFormatter,
    // A tapped day goes to the model's chooseScheduleDay (FunctionRefAdapter kind 22).
    settings = FunctionRefAdapter(model),
    // The strip reports the month and year of its first visible day.
    showAsRange = false,
    // The date at the strip's left edge is shown as the week label while the strip scrolls.
    onSelectedListener = { label -> b.weekText.text = label },
  )

  val timeColumn = TimeColumnAdapter(b.bannerFrame)

  /**
   * The adapter reports the grid's gestures: a long press on a free cell starts a pick there, a
   * cell or pick-edge move places or stretches the pick, and a cart or disclosed block opens its
   * booking. Slot taps go to showEventPopup (see bindGestures in init).
   */
  private val listAdapter: ScheduleGridAdapter = ScheduleGridAdapter(
    // A long press on a free cell starts a pick there.
    onBlockOpen = { _, cell -> model.placePick(cell.roomId, cell.day, cell.minute); true },
    onPlaceSlot = { room, day, start, end -> model.selectSlot(room, day, start, end) },
    onPlaceBlock = { room, day, edge, minute -> model.movePickEdge(room, day, edge, minute) },
    onMove = { room, day, minute, _ -> model.placePick(room, day, minute) },
    onBlockLongPress = { cell, _ -> pickAt(cell.roomId, cell.day) },
    // A cart or disclosed booking block opens that booking.
    onRemove = { id -> model.navigate(AppRoute(AppScreen.RESERVATION, serverBookingID = id), false) },
  )

  private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)

  public var columnChangeDialog: AlertDialog? = null
  /**
   * Read once at construction under the same key the scroll listener writes to. applyPendingScroll
   * consumes both values and sets them to null.
   */
  private var pendingScrollState: Parcelable? =
    model.preferences["scheduleScroll." + AppViewModel.stateKey(tab, selectedItem)] as Parcelable?
  private var pendingScrollOffset: Int? =
    model.preferences["scheduleOffset." + AppViewModel.stateKey(tab, selectedItem)] as Int?
  private var metricsInternal: ScheduleViewport = ScheduleViewport()
  /** The grid metrics last applied, read by the highlight decoration. */
  val viewport: ScheduleViewport get() = metricsInternal
  /**
   * Requests for the next applyPendingScroll call. They are reset only when that call gets past
   * its early returns.
   */
  public var needsScrollRestore: Boolean = false
  public var scrollToSelected: Boolean = false
  /**
   * Draws the current-time highlight; it reads the column layout through ScheduleInvoker kind 0
   * (this controller's viewport), and setFocusedItem gives it the clock of the current timeline.
   */
  private val focusTracker: HighlightDecoration = HighlightDecoration(b.listView, ScheduleInvoker(this, 0))

  /**
   * Header views keyed by column index. updateColumns keeps only the entries inside the currently
   * visible range.
   */
  private val dayViews: LinkedHashMap<Int, TextView> = LinkedHashMap()

  /**
   * One segmented button per mode, added to emptyLayout in the order DAY, THREE_DAYS, WEEK. A
   * click passes its mode to model.selectMode.
   */
  private val tabButtons: Map<ScheduleMode, Button> =
    mapOf(
      ScheduleMode.DAY to R.string.schedule_mode_day,
      ScheduleMode.THREE_DAYS to R.string.schedule_mode_three_days,
      ScheduleMode.WEEK to R.string.schedule_mode_week,
    ).mapValues { (mode, labelRes) ->
      val button = layoutInflater.inflate(R.layout.button_item, b.emptyLayout, false) as Button
      button.setText(labelRes)
      button.setBackgroundResource(R.drawable.segmented_button_selector)
      button.setTextColor(n.g_2.b(button.context, R.color.segmented_text))
      button.setOnClickListener { model.selectMode(mode) }
      b.emptyLayout.addView(button)
      button
    }

  init {
    // The dialog is dismissed when the root detaches, so it cannot remain showing after its view
    // is gone.
    b.root.doOnDetach {
      columnChangeDialog?.dismiss()
    }
    AppUtils.getAppComponent(b.root).applyTypeface(b.root)
    b.thirdButton.typeface = AppUtils.getAppComponent(b.root).boldTypeface
    b.nextButton.typeface = AppUtils.getAppComponent(b.root).regularTypeface
    b.fifthButton.typeface = AppUtils.getAppComponent(b.root).regularTypeface
    // With compact height, titleText moves from rightPanel into footerPanel. Labels switch to
    // short strings, while the full wording stays available as content descriptions.
    if (compactHeight) {
      b.rightPanel.setOrientation(LinearLayout.HORIZONTAL)
      b.rightPanel.isBaselineAligned = false
      b.rightPanel.removeView(b.titleText)
      b.footerPanel.addView(b.titleText)
      b.titleText.setText(R.string.title_text_short)
      b.titleText.contentDescription = context.getString(R.string.title_text_desc)
      b.secondButton.setText(R.string.button_book_short)
      b.secondButton.contentDescription = context.getString(R.string.schedule_book_action)
      // With largeFont the header gets width 0 and weight 1, so it fills the leftover space.
      // Otherwise it wraps its content with no weight.
      b.headerPanel.layoutParams = LinearLayout.LayoutParams(
        if (largeFont) 0 else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        if (largeFont) 1f else 0.0f,
      )
      b.toolbarLayout.orientation = LinearLayout.VERTICAL
      b.toolbarLayout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
      (b.dateText.layoutParams as LinearLayout.LayoutParams).marginStart = 0
      (b.subtitleText.layoutParams as LinearLayout.LayoutParams).marginStart =
        BookingUtils.dpToPx(context, 4)
      // The center panel shares the row by weight, 1.35 against 1.0 when largeFont is set, and
      // starts 6dp from its neighbour.
      b.centerPanel.layoutParams = LinearLayout.LayoutParams(
        0,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        if (largeFont) 1.35f else 1.0f,
      ).apply {
        marginStart = BookingUtils.dpToPx(context, 6)
      }
      val buttonPadding = if (largeFont) 0 else BookingUtils.dpToPx(context, 4)
      // Both buttons drop their minimum width and drawables and may wrap to two ellipsized lines.
      // This lets them shrink to their text in the horizontal compact row.
      listOf(b.secondButton, b.firstButton).forEach { btn ->
        btn.gravity = Gravity.CENTER
        btn.minWidth = 0
        btn.minimumWidth = 0
        btn.maxLines = 2
        btn.ellipsize = TextUtils.TruncateAt.END
        btn.layoutParams = (btn.layoutParams as LinearLayout.LayoutParams).apply {
          width = ViewGroup.LayoutParams.WRAP_CONTENT
          height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        btn.setPaddingRelative(buttonPadding, 0, buttonPadding, 0)
        btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
      }
      b.backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
      // Vertical padding and margins are 2dp with a large font and 4dp otherwise. The same value
      // is used for the bottom layout, the footer and the list.
      val padding = BookingUtils.dpToPx(context, if (largeFont) 2 else 4)
      b.bottomLayout.setPaddingRelative(
        b.bottomLayout.paddingStart,
        padding,
        b.bottomLayout.paddingEnd,
        padding,
      )
      b.footerPanel.setPaddingRelative(
        b.footerPanel.paddingStart,
        padding,
        b.footerPanel.paddingEnd,
        padding,
      )
      b.footerPanel.layoutParams = (b.footerPanel.layoutParams as LinearLayout.LayoutParams).apply {
        topMargin = padding
      }
      b.listLayout.layoutParams = (b.listLayout.layoutParams as LinearLayout.LayoutParams).apply {
        topMargin = padding
        bottomMargin = padding
      }
    } else {
      // The taller layout stacks the center panel vertically and gives both buttons full width.
      // firstButton gets a 54dp minimum height with an end icon.
      b.secondButton.setText(R.string.schedule_book_action)
      b.titleText.layoutParams = (b.titleText.layoutParams as LinearLayout.LayoutParams).apply {
        topMargin = BookingUtils.dpToPx(context, 12)
      }
      b.centerPanel.setOrientation(LinearLayout.VERTICAL)
      b.centerPanel.layoutParams = (b.centerPanel.layoutParams as LinearLayout.LayoutParams).apply {
        topMargin = BookingUtils.dpToPx(context, 12)
      }
      b.secondButton.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      )
      b.firstButton.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      ).apply {
        topMargin = BookingUtils.dpToPx(context, 12)
      }
      b.firstButton.minHeight = BookingUtils.dpToPx(context, 54)
      b.firstButton.gravity = Gravity.START or Gravity.CENTER_VERTICAL
      b.firstButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_empty, 0)
      b.firstButton.setCompoundDrawableTintList(n.g_2.b(context, R.color.primary))
    }
    b.listView.layoutManager = layoutManager
    b.listView.adapter = listAdapter
    listAdapter.attach(b.listView, b.scheduleScroll, b.containerFrame)
    b.listView.addItemDecoration(focusTracker)
    // Item animations are turned off, so rebinding rows takes effect without animated transitions.
    b.listView.itemAnimator = null
    // Horizontal swipes over the grid move the day strip and call the model's previous and next
    // day navigation.
    listAdapter.bindGestures(
      recycler = b.listView,
      ev = b.scheduleScroll,
      tapAction = { cell, view -> showEventPopup(view, eventKindOf(cell)) },
      openBlockAt = ::pickAt,
      previewFor = ::previewMove,
      commitMove = { _, preview ->
        if (preview.isFree) {
          model.selectSlot(preview.pick.roomID, preview.pick.day, preview.pick.range.start, preview.pick.range.end)
        }
        preview.isFree
      },
    )
    // Both horizontal scrolling and relayout call updateColumns(false). That call returns early
    // when the viewport is unchanged, so repeated calls are cheap.
    b.scheduleScroll.setOnHorizontalScroll { updateColumns(false) }
    // The layout manager's state is saved on every vertical scroll. The constructor reads it back
    // under the same key the next time this tab and item are shown.
    b.listView.addOnScrollListener(
      object : RecyclerView.OnScrollListener() {
        public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          model.preferences["scheduleScroll." + AppViewModel.stateKey(tab, selectedItem)] =
            layoutManager.onSaveInstanceState()
        }
      },
    )

    b.scheduleScroll.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
      updateColumns(false)
    }

    b.thirdButton.setOnClickListener {
      model.showDatePicker()
    }
    b.nextButton.setOnClickListener {
      model.gotoNextDay()
    }

    b.sixthButton.setOnClickListener {
      model.gotoPrevDay()
    }

    b.fifthButton.paintFlags = b.fifthButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

    // Screens narrower than 360dp get the shorter list-style label.
    val isCompactScreen = context.getResources().configuration.screenWidthDp < 360

    // A Room gets a booking action and a Center gets a room-picking action. FavoriteRooms leaves
    // fifthButton untouched. The second argument becomes the content description whenever it
    // differs from the visible label.
    when (selectedItem) {
      is Room -> {
        val title = if (largeFont) R.string.button_book_room_open else
          if (isCompactScreen) R.string.button_book_list else R.string.button_book
        showActionButton(
          title,
          R.string.button_book,
          { model.preselectBooking(selectedItem) },
        )
      }
      is Center -> {
        val title = if (largeFont) R.string.button_pick else
          if (isCompactScreen) R.string.button_pick_list else R.string.button_pick_room
        showActionButton(
          title,
          R.string.button_pick_room,
          { model.preselectRoom(selectedItem) },
        )
      }
      is FavoriteRooms -> Unit
    }

    val ctx = context
    // Large font scale on a screen that is not compact takes this branch. It stacks actionLayout
    // vertically and lets weekFrame wrap instead of taking weighted space.
    if (ctx.resources.configuration.fontScale > 1.35f && !largeFont) {
      b.actionLayout.orientation = LinearLayout.VERTICAL
      b.actionLayout.gravity = Gravity.START
      b.weekFrame.layoutParams = (b.weekFrame.layoutParams as LinearLayout.LayoutParams).apply {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        weight = 0f
      }
    }
    // With largeFont, firstButton is hidden and secondImageButton is shown in its place. Both
    // buttons select WEEK mode.
    if (largeFont) {
      val horizontalPadding = BookingUtils.dpToPx(ctx, 6)
      b.fourthButton.minWidth = BookingUtils.dpToPx(ctx, 48)
      b.fourthButton.minimumWidth = BookingUtils.dpToPx(ctx, 48)
      b.fourthButton.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
      b.backButton.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
      b.emptyText.minimumHeight = BookingUtils.dpToPx(ctx, 48)
      b.emptyText.gravity = Gravity.CENTER_VERTICAL
      b.firstButton.visibility = View.GONE
      b.secondImageButton.visibility = View.VISIBLE
      BookingUtils.setImageTint(b.secondImageButton, n.g_2.b(ctx, R.color.primary))
    }

    b.backButton.setOnClickListener {
      model.navigateBack()
    }
    b.fourthButton.setOnClickListener {
      model.selectRoom(null)
    }
    // The guests button opens the guests menu (ScheduleClickListener kind 9).
    b.guestsButton.setOnClickListener(ScheduleClickListener(this, 9))
    b.imageButton.setOnClickListener {
      model.showAddBooking()
    }
    b.secondButton.setOnClickListener {
      model.showAddBooking()
    }
    b.firstButton.setOnClickListener {
      model.selectMode(ScheduleMode.WEEK)
    }
    b.secondImageButton.setOnClickListener {
      model.selectMode(ScheduleMode.WEEK)
    }

    b.dateText.paintFlags = b.dateText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    // Both close and cancel call onCancel, and both action and confirm call onOk.
    b.closeButton.setOnClickListener { fragment.onCancel() }
    b.cancelButton.setOnClickListener { fragment.onCancel() }
    b.actionButton.setOnClickListener { fragment.onOk() }
    b.confirmButton.setOnClickListener { fragment.onOk() }

  }

  /** The first commit's builder of the schedule page (MessagingHelper kind 1); it keeps the day strip's last days. */
  private val pageBuilder = MessagingHelper(context)

  /**
   * Shows [page]'s schedule: the builder's state for the page becomes scheduleViewModel, its rows
   * go to the grid (then applyPendingScroll), its days to the day strip, the column headers are
   * rebuilt (updateColumns) and the current time placed. The labels show the picked time, the
   * price with the price before a discount, and the builder's notices; with no columns to show
   * the grid empties and emptyText says why (loading, a room to pick in a multi-day span, or
   * nothing to show). The first schedule shown scrolls to the saved position or the current time,
   * and a new pick scrolls to its row and column.
   */
  public fun render(page: Page) {
    val ui = pageBuilder.toPageUiState(page.toGridPage())
    val model = ui?.toScheduleViewModel(page)
    val previous = scheduleViewModel
    if (model != null && (previous == null || previous.pickedTime != model.pickedTime && model.pickedTime != null)) {
      if (previous == null) needsScrollRestore = true else scrollToSelected = true
    }
    scheduleViewModel = model
    val draft = page.schedule
    val shown = page.roomSchedule
    // The strip shows the builder's days; without a grid, the same days around the draft's.
    val today = shown?.today ?: DateUtils.startOfDay(System.currentTimeMillis())
    val days = ui?.calendar ?: pageBuilder.buildCalendarDays(today, shown?.earliestDay ?: today, draft.span.expand(draft.day))
    // A new first day is brought to the middle of the strip; otherwise the strip stays where the
    // user scrolled it.
    if (dayHeader.selectedDate != draft.day) {
      dayHeader.selectedDate = draft.day
      dayHeader.scrollPending = true
    }
    dayHeader.submitList(days.dateCells(shown)) { if (dayHeader.scrollPending) dayHeader.scrollToSelected() }
    tabButtons.forEach { (mode, button) -> button.isSelected = mode == draft.span }
    b.fourthButton.visibility = if (draft.focusedRoomID != null) View.VISIBLE else View.GONE
    // The guests button shows the selected guests while the schedule offers a choice of them.
    b.guestsButton.text = model?.selectedGuests?.shortTitle
    b.guestsButton.visibility = if (model?.selectedGuests != null) View.VISIBLE else View.GONE

    b.titleText.text = ui?.slotSummary ?: context.getString(R.string.title_schedule_time)
    b.dateText.text = ui?.originalText
    b.dateText.visibility = if (ui?.originalText != null) View.VISIBLE else View.GONE
    b.subtitleText.text = ui?.totalText
    b.subtitleText.visibility = if (ui?.totalText != null) View.VISIBLE else View.GONE
    val empty = when {
      ui != null -> ui.message
      shown == null || page.isScheduleUpdating -> context.getString(R.string.state_loading)
      draft.span != ScheduleMode.DAY && draft.focusedRoomID == null -> context.getString(R.string.schedule_pick_room)
      else -> context.getString(R.string.text_row_empty)
    }
    b.emptyText.text = empty
    b.emptyText.visibility = if (empty != null) View.VISIBLE else View.GONE

    if (model == null) {
      listAdapter.submitList(emptyList())
      dayViews.values.forEach { b.frameLayout.removeView(it) }
      dayViews.clear()
      return
    }
    // The current time is placed first: the first list is committed at once, and its pending
    // scroll reads the highlight.
    setFocusedItem(System.currentTimeMillis())
    listAdapter.submitList(model.rows) { applyPendingScroll() }
    updateColumns(true)
  }

  /**
   * Scrolls only as far as needed. For example, with columnWidth 100, width 500, timeWidth 44 and
   * offset 0, column 5 spans 500 to 600 and the visible width is 456, so the view scrolls to 144.
   * A column left of the offset is aligned to the left edge. The offset is the scrollX recorded by
   * the last updateColumns, not the live value.
   */
  public fun scrollToColumn(column: Int) {
    val viewport = metricsInternal
    val start = viewport.columnWidth * column
    val end = viewport.columnWidth + start
    val visibleWidth = viewport.width - viewport.timeWidth
    val scrollX = viewport.offset
    val scroll = b.scheduleScroll
    if (start < scrollX) {
      scroll.scrollTo(start, 0)
      return
    }
    if (end > viewport.offset + visibleWidth) {
      scroll.scrollTo(end - visibleWidth, 0)
    }
  }

  public fun applyPendingScroll() {
    val sel = scheduleViewModel ?: return
    // Returns while dragging, while the list is empty, or while the adapter still holds a list
    // other than sel.rows. Because the flags are not cleared on this path, a later call retries
    // the scroll.
    if (listAdapter.dragging || listAdapter.itemCount == 0 || listAdapter.currentList != sel.rows) {
      return
    }
    var selectedRow = -1
    // Finds the first row whose minute equals startMinute. If none matches, selectedRow stays -1
    // and the restore branch runs instead.
    if (scrollToSelected) {
      var rowIdx = 0
      for (c in sel.rows) {
        if (c.minute == sel.startMinute) {
          selectedRow = rowIdx
          break
        }
        rowIdx++
      }
    }
    val lm = layoutManager
    val isCompact = compactHeight

    if (selectedRow >= 0) {
      val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
      val visibleRange = IntRange(firstVisible, lm.findLastCompletelyVisibleItemPosition())
      // Compact screens always jump to the row. Otherwise the jump happens only when the row lies
      // outside the completely visible range.
      if (isCompact || selectedRow > visibleRange.last || firstVisible > selectedRow) {
        lm.scrollToPositionWithOffset(selectedRow, 0)
      }

    } else {
      // A saved layout-manager state takes priority over needsScrollRestore.
      val scrollState = pendingScrollState
      if (scrollState !== null) {
        lm.onRestoreInstanceState(scrollState)
      } else if (needsScrollRestore) {
        val clock = focusTracker.highlight
        val now = clock?.now
        // Without compact height, or with no current time, the view scrolls to the highlight's
        // startColumn, or 0 if none. Any target except the first row is shifted up by the header
        // frame's height while that frame is visible.
        if (!isCompact || now === null) {
          val targetIndex = clock?.startColumn ?: 0
          val controlsHeight = if (b.frameLayout.visibility == View.VISIBLE) {
            b.frameLayout.layoutParams.height
          } else 0
          val offset = if (targetIndex == 0) 0 else -controlsHeight
          lm.scrollToPositionWithOffset(targetIndex, offset)
        } else {
          // The time bar's row is fractional. For example, row 10.5 with a 48px row height anchors
          // at row 10 with offset 9dp minus 24px. The anchor is capped at the last adapter
          // position.
          val barRow = now.row
          val anchorRow = barRow.toInt().coerceAtMost(listAdapter.itemCount - 1)
          val pxPerRow = context.resources.getDimensionPixelSize(R.dimen.grid_item_height)
          val offset = BookingUtils.dpToPx(context, 9) -
            AppUtils.roundToInt((barRow - anchorRow) * pxPerRow)
          lm.scrollToPositionWithOffset(anchorRow, offset)
        }
      }
    }

    // Horizontal scrolling is deferred to contentLayout's next layout. Its minimum width is set by
    // updateColumns, and that width is what makes the scroll position reachable.
    val scrollX = pendingScrollOffset
    if (scrollX !== null || selectedRow >= 0) {
      // Horizontal scrolling needs the content to be laid out first
      b.contentLayout.doOnLayout {
        if (scrollX !== null) {
          b.scheduleScroll.scrollTo(scrollX, 0)
        }
        if (selectedRow >= 0) {
          // Skip the horizontal scroll if the schedule changed in the meantime
          if (scheduleViewModel?.pickedTime == sel.pickedTime) {
            // Looks up the column matching the picked room and day. If there is no match, no
            // horizontal scroll happens.
            val label = sel.columns
              .indexOfFirst { col ->
                col.roomID == sel.pickedRoomID && col.day == sel.pickedDay
              }
              .takeIf { it >= 0 }
            if (label !== null) {
              scrollToColumn(label)
            }
          }
        }
      }
    }
    // All requests are cleared once any scroll has been attempted, even when no row or column
    // matched.
    needsScrollRestore = false
    scrollToSelected = false
    pendingScrollState = null
    pendingScrollOffset = null
  }

  /**
   * The content description is set only when it differs from the label. Otherwise the visible text
   * already describes the button.
   */
  private fun showActionButton(i: Int, accessibilityString: Int, onClick: () -> Unit) {
    b.fifthButton.apply {
      visibility = View.VISIBLE
      setText(i)
      if (i != accessibilityString) {
        contentDescription = this@ScheduleTabController.context.getString(accessibilityString)
      }
      setOnClickListener { onClick() }
    }
  }

  /**
   * Recomputes column geometry and rebuilds the header views. With force false, nothing changes
   * unless the viewport differs from the stored one.
   */
  public fun updateColumns(force: Boolean) {
    val sel = scheduleViewModel ?: return
    val frame = b.scheduleScroll
    val width = frame.width
    val ctx = context
    // The time column is 64dp wide above fontScale 1.35 and 44dp otherwise.
    val timeWidth = BookingUtils.dpToPx(ctx, if (ctx.resources.configuration.fontScale > 1.35f) 64 else 44)
    // Also covers an unmeasured frame whose width is still 0.
    if (width <= timeWidth) {
      return
    }
    val columns = sel.columns
    val colCount = columns.size
    val tab = sel.span
    // The minimum column width is 40dp in multi-day modes. In DAY mode it is 86dp above fontScale
    // 1.3 and 72dp otherwise.
    val fontSize = if (tab != ScheduleMode.DAY) 40
    else if (ctx.resources.configuration.fontScale > 1.3f) {
      86
    } else {
      72
    }

    val minColWidth = BookingUtils.dpToPx(ctx, fontSize)
    val availableWidth = width - timeWidth - (if (!compactHeight) BookingUtils.dpToPx(ctx, 16) else 0)
    // Columns share the available width but never shrink below the minimum. For example, 1000px
    // wide, a 132px time column and 48px padding leave 820px; seven columns get 117px, raised to a
    // 120px minimum, so the grid becomes wider than the frame and scrolls.
    val columnWidth = maxOf(availableWidth / colCount, minColWidth)
    val scrollX = frame.scrollX
    val viewport = ScheduleViewport(width, scrollX, timeWidth, columnWidth, colCount)
    if (!force && viewport == metricsInternal) return
    // Computed before metricsInternal is replaced, because it compares the old widths with the new
    // ones.
    val widthChanged = metricsInternal.columnWidth != viewport.columnWidth ||
      metricsInternal.timeWidth != viewport.timeWidth
    this.metricsInternal = viewport

    // The content is never narrower than the frame itself.
    val totalWidth = maxOf(width, viewport.totalWidth())
    b.contentLayout.apply { if (minimumWidth != totalWidth) minimumWidth = totalWidth }

    // Grid width
    val grid = b.listView
    if (grid.layoutParams.width != viewport.totalWidth()) {
      grid.layoutParams = grid.layoutParams.apply { this.width = viewport.totalWidth() }
    }

    // Time column divider — frozen at left
    val dividerView = b.dividerView
    if (dividerView.layoutParams.width != timeWidth) {
      dividerView.layoutParams = dividerView.layoutParams.apply { this.width = timeWidth }
    }
    // The translation matches the scroll offset, which cancels the horizontal scroll for the
    // divider.
    dividerView.translationX = viewport.offset.toFloat()

    // Update grid drawing params
    listAdapter.updateMetrics(grid, viewport)

    val frameLayout = b.frameLayout
    // Headers exist only while frameLayout is visible. The empty range otherwise removes every
    // header view.
    val visibleRange = if (frameLayout.visibility == View.VISIBLE) viewport.visibleRange() else IntRange.EMPTY

    val iter = dayViews.entries.iterator()
    while (iter.hasNext()) {
      val entry = iter.next()
      if (!(visibleRange.first <= entry.key && entry.key <= visibleRange.last)) {
        frameLayout.removeView(entry.value)
        iter.remove()
      }
    }
    for (i in visibleRange) {
      var textView = dayViews[i]
      // Existing headers are rebound only when forced or when widths change. A header whose column
      // data changes keeps its old text and listener unless force is true.
      if (force || widthChanged || textView == null) {
        if (textView == null) {
          textView = TextView(ctx).apply {
            gravity = Gravity.CENTER
            setTypeface(AppUtils.getAppComponent(b.root).buttonTypeface)
            textSize = 14f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
          }
          dayViews[i] = textView
          frameLayout.addView(textView)
        }
        textView.layoutParams = viewport.layoutParamsFor(i)
        val column = columns[i]
        val isWeek = tab != ScheduleMode.DAY
        val showCross = sel.focusedRoom !== null
        val cellText = if (isWeek && largeFont) {
          val desc = column.title
          S1.n_2.U0(desc, '\n', desc)
        } else if (!isWeek && showCross) {
          column.title + " ×"
        } else {
          column.title
        }
        textView.text = cellText
        // In week mode, today's header is activated. Its text is white, past days are blue and
        // other days are black.
        textView.isActivated = isWeek && column.today
        if (isWeek) {
          val colorRes = if (column.today) R.color.white else {
            if (column.isPast) R.color.blue500 else R.color.black
          }
          textView.setTextColor(ContextCompat.getColor(ctx, colorRes))
          textView.setBackgroundResource(R.drawable.background_round_day)
        } else {
          FactItemViewFactory.applyColor(textView, column.colorHex)
        }
        // The first matching case wins: week mode describes changing the day, then the cross
        // action, then focusing a room, and finally the plain description.
        textView.contentDescription = when {
          isWeek -> ctx.getString(R.string.schedule_change_day, column.description)
          showCross -> ctx.getString(R.string.schedule_pick_date_action)
          sel.canFocus -> ctx.getString(R.string.schedule_focus_room, column.description)
          else -> column.description
        }
        // Week headers before earliestDay are disabled. Day headers are enabled only when focusing
        // is allowed or a cross is shown. Disabled headers lose their listener and cannot take
        // focus.
        val enabled = if (isWeek) column.day >= sel.earliestDay
        else sel.canFocus || showCross
        textView.setOnClickListener(if (enabled) ClickHandler(isWeek, this, column) else null)
        textView.isClickable = enabled
        textView.isFocusable = enabled
      }
    }
  }

  /**
   * Uses the same timeline lookup as focusTracker. The list is redrawn only when the resolved
   * clock actually changes.
   */
  public fun setFocusedItem(eventId: Long) {
    val sel = scheduleViewModel
    val tl = sel?.timeline
    val clock = if (sel !== null && tl !== null) tl.clockFor(eventId) else null
    val decoration = this.focusTracker
    if (decoration.highlight == clock) return
    decoration.highlight = clock
    b.listView.invalidate()
  }

  /**
   * The message is chosen from the slot kind. Android R and later get the REJECT haptic; older
   * versions use LONG_PRESS. The tooltip is sized to the time column width and the header frame's
   * height.
   */
  public fun showEventPopup(view: View, event: EventKind) {
    val infoRes = when (event) {
      EventKind.SLOT_ENABLED -> R.string.schedule_free_before
      EventKind.SLOT_FREE -> R.string.schedule_chooseable
      EventKind.SLOT_HALF_BUSY -> R.string.schedule_few_free
      EventKind.SLOT_BUSY -> R.string.schedule_busy
      EventKind.SLOT_USER -> R.string.schedule_another
      EventKind.SLOT_SELECTED -> R.string.schedule_own
      EventKind.HISTORY_SLOT -> R.string.schedule_history
    }
    view.performHapticFeedback(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.REJECT else HapticFeedbackConstants.LONG_PRESS,
    )
    timeColumn.showTooltip(
      anchorView = view,
      containerWidth = metricsInternal.timeWidth,
      containerHeight = b.frameLayout.height,
      messageRes = infoRes,
    )
  }

  /** The pick, when it lies in [roomId] on [day]: what a long press there drags. */
  private fun pickAt(roomId: Int, day: Long): SchedulePick? =
    model.state.value.schedule.picked?.takeIf { it.roomID == roomId && it.day == day }

  /**
   * [pick] moved by [slotsMoved] grid rows (30 minutes each; the grid's drag hands in the rows moved
   * since it began, 0 for where it began) into [roomId] on [day], with the same length. It is free
   * when every grid row it covers shows that room and day free or already picked.
   */
  private fun previewMove(pick: SchedulePick, roomId: Int, day: Long, slotsMoved: Int): ScheduleMovePreview? {
    val minute = pick.range.start + slotsMoved * 30
    val moved = SchedulePick(roomId, day, TimeRange(minute, minute + pick.range.minutes))
    val covered = listAdapter.currentList.filter { it.minute >= moved.range.start && it.minute < moved.range.end }
    if (covered.isEmpty()) return null
    val free = covered.all { row ->
      val cell = row.cells.firstOrNull { it.roomId == roomId && it.day == day }
      cell != null && (cell.state == CellState.FREE || cell.selected)
    }
    return ScheduleMovePreview(moved, free, null)
  }

  /** The hint a tapped cell gets: past, own, another user's, a gap, busy or free. */
  private fun eventKindOf(cell: ScheduleCell): EventKind = when {
    cell.selected -> EventKind.SLOT_SELECTED
    cell.state == CellState.MINE -> EventKind.SLOT_SELECTED
    cell.disclosedId != null -> EventKind.SLOT_USER
    cell.state == CellState.CLOSED && !cell.live -> EventKind.HISTORY_SLOT
    cell.state == CellState.CLOSED -> EventKind.SLOT_BUSY
    cell.state == CellState.GAP -> EventKind.SLOT_HALF_BUSY
    cell.hasBookingBlock -> EventKind.SLOT_ENABLED
    else -> EventKind.SLOT_FREE
  }

  /** The fragment manager the tab's dialogs open in (ScheduleClickListener): the host fragment's own. */
  public val listener: androidx.fragment.app.FragmentManager
    get() = (fragment as androidx.fragment.app.Fragment).childFragmentManager

  /** The schedule shown now (ScheduleClickListener's selection), null before the first one. */
  public val selection: ScheduleViewModel? get() = scheduleViewModel

  /** What the schedule is shown for (ScheduleClickListener's state). */
  public val state: FavoriteSource get() = selectedItem

}
