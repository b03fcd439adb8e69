/*
 * Runs a horizontal strip of day cells and reports the date at the strip's left edge as the user
 * scrolls. The constructor installs a horizontal LinearLayoutManager, this adapter and scroll and
 * layout listeners on the given RecyclerView, so creating the object wires the strip. Rows are
 * bound from DateCell items, and the day number is coloured by selection, today and events.
 * scrollToSelected and ensureSelectedVisible centre selectedDate. reportVisibleDate passes the
 * first mostly visible date through formatter to onSelectedListener, once per change.
 */
package app.calendar

import place.psycho.prototype.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.booking5.formatTimestamp
import app.booking5.FunctionRefAdapter
import app.booking5.ItemComparator
import app.booking6.ActionClickListener3
import app.calendar.binding.HeaderBinding
import app.color.ColorResolver
import app.common.BookingUtils
import app.coroutine.AppUtils
import app.messaging.TaggedHolder
import app.schedule.DateCell
import app.ui.LayoutChangeListener
import app.util.ScrollListenerAdapter
import java.util.Locale

class DayStripAdapter(
    val recyclerView: RecyclerView,
    private val formatter: TaggedHolder,
    val settings: FunctionRefAdapter,
    private val showAsRange: Boolean,
    private val onSelectedListener: ScheduleCallback,
) : ListAdapter<DateCell, DayHeaderHolder>(ItemComparator(5)) {
    private val context = recyclerView.context
    private val layoutManager: LinearLayoutManager
    /**
     * Font scales above 1.4 widen each cell from 48 dp to 60 dp, while the day number stays 48 dp
     * wide.
     */
    private val largeFont: Boolean = context.getResources().getConfiguration().fontScale > 1.4f
    private val dayWidth: Int = BookingUtils.dpToPx(context, if (largeFont) 60 else 48)
    private val normalTextColor = ColorResolver.resolve(context, R.color.text_primary)
    private val eventTextColor = ColorResolver.resolve(context, R.color.date_strip_grid)
    private val todayTextColor = ColorResolver.resolve(context, R.color.line_live)
    private val selectedTextColor = ColorResolver.resolve(context, R.color.on_accent)
    /**
     * Second date handed to formatDateRange together with each reported date.
     */
    var anchorMillis = 0L
    /**
     * Last date passed to onSelectedListener; that date is not reported again.
     */
    var lastReportedDate: Long? = null
    /**
     * Millis of the date to centre; indexOfSelected gives -1 while this is null or not in the
     * list.
     */
    var selectedDate: Long? = null

    // While set, scrolling does not report the visible date; centring on the selected date clears it.
    var scrollPending = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutManager)
        // Item animations are off, so list updates redraw cells in place.
        recyclerView.setItemAnimator(null)
        recyclerView.setAdapter(this)
        recyclerView.addOnScrollListener(ScrollListenerAdapter(4, this))
        recyclerView.addOnLayoutChangeListener(LayoutChangeListener(4, this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHeaderHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_date_strip_day, parent, false)
        // Look up the row's views; the first one missing is named in the error.
        var missingId = R.id.day_number
        val dayNumber = ViewBindings.findChildViewById<TextView>(view, R.id.day_number)
        if (dayNumber != null) {
            missingId = R.id.event_dot
            val eventDot = ViewBindings.findChildViewById<View>(view, R.id.event_dot)
            if (eventDot != null) {
                missingId = R.id.weekday
                val weekday = ViewBindings.findChildViewById<TextView>(view, R.id.weekday)
                if (weekday != null) {
                    var binding = HeaderBinding(view as LinearLayout, dayNumber, eventDot, weekday)
                    binding.root.getLayoutParams().width = dayWidth
                    if (largeFont) {
                        binding.dayNumber.getLayoutParams().width = BookingUtils.dpToPx(context, 48)
                    }
                    binding.weekday.setTypeface(AppUtils.getAppComponent(binding.root).regularTypeface)
                    binding.dayNumber.setTypeface(AppUtils.getAppComponent(binding.root).regularTypeface)
                    return DayHeaderHolder(this, binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: DayHeaderHolder, position: Int) {
        var date = getItem(position)
        var binding = holder.binding
        var owner = holder.owner
        // The formatter's value is cast to Locale for both the weekday pattern and the day-number
        // pattern.
        var formatter = owner.formatter.getValue() as Locale
        var millis = date.date
        binding.weekday.setText(formatTimestamp(millis, "EEE", formatter))
        var owner2 = owner.formatter
        binding.dayNumber.setText(formatTimestamp(millis, "d", owner2.getValue() as Locale))
        var isToday = date.today
        var isSelected = date.selected
        // Colour priority runs selected, then today, then days with events, then the normal
        // colour.
        binding.dayNumber.setTextColor(if (isSelected) owner.selectedTextColor else if (isToday) owner.todayTextColor else if (date.hasEvent) owner.eventTextColor else owner.normalTextColor)
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the dot keeps its space when hidden; it
        // shows only on today while today is unselected.
        binding.eventDot.setVisibility(if (isToday && !isSelected) 0 else 4)
        var root = binding.root
        root.setSelected(isSelected)
        var formatDate = owner2.formatDate(millis)
        // Today's description adds the localised word for today to the formatted date.
        root.setContentDescription(if (isToday) owner.context.getString(R.string.content_description_date_today, formatDate, owner.context.getString(R.string.calendar_date_today)) else formatDate)
        root.setOnClickListener(ActionClickListener3(owner, 14, date))
    }

    // Brings the selected day into view (ActionReference kind 19).
    fun revealSelectedDay() = ensureSelectedVisible()

    fun scrollToSelected() {
        val position = indexOfSelected()
        if (position >= 0 && recyclerView.width > 0) {
            // scrollPending stays set when the selected date is not in the list or the strip has
            // no width yet.
            scrollPending = false
            layoutManager.scrollToPositionWithOffset(
                position,
                (recyclerView.width - dayWidth) / 2 - recyclerView.paddingLeft
            )
        }
    }

    /**
     * Centres the selected date unless the middle of its view is already
     * within the strip's width.
     */
    fun ensureSelectedVisible() {
        val view = layoutManager.findViewByPosition(indexOfSelected())
        if (view != null) {
            val width = recyclerView.width
            val midpoint = view.left + view.width / 2
            if (midpoint in 0..width) return
        }
        // With no selected date in the list the view is null, and scrollToSelected then does
        // nothing.
        scrollToSelected()
    }

    fun indexOfSelected(): Int {
        val selected = selectedDate
        return currentList.indexOfFirst { it.date == selected }
    }

    fun reportVisibleDate() {
        if (scrollPending) return
        val m = layoutManager
        val first = m.findFirstVisibleItemPosition()
        if (first == -1) return
        val vm = m.findViewByPosition(first) ?: return
        val center = vm.left + vm.width / 2
        var idx = first
        // When more than half of the first cell has scrolled off, the next date is reported
        // instead. Example: left -30 and width 48 give centre -6, so idx moves on by one.
        if (center < 0) idx++
        val date = currentList.getOrNull(idx)
        if (date == null) return
        val last = lastReportedDate
        val millis = date.date
        // Only a change of date reaches the listener.
        if (last == null || last != millis) {
            lastReportedDate = millis
            onSelectedListener.invoke(
                formatter.formatDateRange(millis, anchorMillis, showAsRange)
            )
        }
    }
}
