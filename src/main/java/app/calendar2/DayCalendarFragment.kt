/*
 * Builds a bottom-sheet dialog that shows one month of days, lets the user step between months
 * within the model's limits, and reports a tapped day to the parent fragment manager.
 * onCreateDialog creates the CalendarModel from the arguments, sets displayedMonth, builds the top
 * controls and calls populateCalendar. populateCalendar rebuilds the month grid from
 * displayedMonth and the model each time it runs. MonthShiftAction and the month title button call
 * back into it with the same content layout after changing state. A day tap goes through
 * sendResult, which posts the result bundle and dismisses the dialog.
 */
package app.calendar2

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import app.billing.list.ActionClickListener as MonthButtonListener
import calendars.CalendarModel
import app.booking6.ClickAction
import app.booking5.ActionClickListener
import app.booking5.formatTimestamp
import app.coroutine.AppUtils
import common.addDays
import app.views.dpToPx
import S1.n_2.Y0 as takePrefix
import app.coroutine.AppUtils.Companion.capitalizeChar
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Компактная нижняя панель выбора даты.
 * Закрывается тапом вне панели, выбранный день возвращается через Fragment Result API.
 */
class DayCalendarFragment : DialogFragment() {
    /**
     * Assigned in onCreateDialog; populateCalendar reads it, so it can only run after the dialog
     * has been built.
     */
    lateinit var calendar: CalendarModel
    /**
     * Timestamp of the month on screen; the header title, the arrow limits and the whole grid are
     * derived from it, and it is saved across recreation.
     */
    var displayedMonth: Long = 0L
    /**
     * Converts through dpToPx using requireContext, so it only works while the fragment is
     * attached.
     */
    fun dp(value: Int): Int = dpToPx(requireContext(), value)
    
    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the browsed month so a recreated dialog reopens on it instead of jumping back to
        // the selected date's month.
        super.onSaveInstanceState(outState); outState.putLong("dayCalendarMonth", displayedMonth)
    }
    
    override fun onStart() {
        // The window is styled here, after the dialog exists: transparent so the panel's own
        // background shows, pinned to the bottom, full width and lightly dimmed.
        super.onStart(); dialog?.window?.apply { setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT)); setGravity(Gravity.BOTTOM); setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); setDimAmount(0.21f) }
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The selected day is read only when its key is present, so a missing key gives null
        // rather than getLong's 0. The last flag is true only for the SCHEDULE kind.
        calendar = CalendarModel(args.getLong("dayCalendarToday"), args.takeIf { it.containsKey("dayCalendarDay") }
                ?.getLong("dayCalendarDay"), calendarKind == CalendarKind.SCHEDULE)
        // A saved month takes priority over the selected date; either value is passed through
        // shiftMonth with a step of 0 before use.
        displayedMonth =
            (savedInstanceState?.takeIf { it.containsKey("dayCalendarMonth") }?.getLong("dayCalendarMonth")
                ?: calendar.selectedDate).let { calendar.shiftMonth(0, it) }
        val panel = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(12), dp(16), dp(16))
            setBackgroundResource(2131165192)
        }
        val affirmativeText = requireContext().getString(2131690387)
        // The search kind changes the first button's text, id and the title, and adds a second
        // button that carries the default text.
        val isSearch = calendarKind == CalendarKind.SEARCH
        val affirmative = if (isSearch) requireContext().getString(2131689478) else affirmativeText
        val title = requireContext().getString(if (isSearch) 2131689888 else 2131689887)
        val titleView = createLabel(requireContext(), title, 17f, true)
        val affirmativeButton = createFilledButton(
            requireContext(), affirmative
        ).apply { id = if (isSearch) 2131296361 else 2131296362; setOnClickListener(SearchToggleListener(isSearch, this@DayCalendarFragment)) }
        val negativeButton = if (isSearch) createFilledButton(
            requireContext(), affirmativeText
        ).apply { id = 2131296362; setOnClickListener(ClickAction(27, this@DayCalendarFragment)) } else null
        // Three weighted columns, 1 : 1.2 : 1. The right frame stays empty when there is no second
        // button, so the title keeps its middle position.
        var controlsRow = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(FrameLayout(requireContext()).apply { addView(affirmativeButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START)) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // With large fonts on a narrow screen the title is left out of this row and placed
            // above it below, since a view can have only one parent.
            if (!isLargeFontScale()) addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.2f))
            addView(FrameLayout(requireContext()).apply { if (negativeButton != null) addView(negativeButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END)) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        if (isLargeFontScale()) {
            // Wraps the row in a vertical layout with the title on top, so the buttons get the
            // full width.
            controlsRow = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; addView(titleView); addView(controlsRow) }
        }
        panel.addView(controlsRow)
        val contentLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The grid scrolls vertically, with the scroll bar hidden, when it is taller than the
        // space it gets.
        val contentScroll = ScrollView(requireContext()).apply {
            isVerticalScrollBarEnabled = false
            addView(contentLayout)
        }
        panel.addView(
            contentScroll,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                topMargin = dp(if (isNarrowScreen()) 8 else 26)
            })
        // Fills the grid once here; later month changes refill this same contentLayout.
        populateCalendar(contentLayout)
        // Tapping outside cancels the dialog; the 8dp frame padding keeps the panel off the screen
        // edges.
        return SwipeDismissSheet(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(FrameLayout(requireContext()).apply { setPadding(dp(8), 0, dp(8), dp(8)); addView(panel) })
            setCanceledOnTouchOutside(true)
        }
    }
    
    /**
     * Rebuilds everything inside content from scratch: a header with the month title and arrows, a
     * weekday row, then one row per week. Removing the old views first makes repeated calls
     * replace the content rather than append to it.
     */
    fun populateCalendar(content: LinearLayout) {
        val context = content.context
        content.removeAllViews()
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        header.addView(FrameLayout(context).apply {
            addView(createButton(context, formatMonthTitle(
                displayedMonth
            ), 17f).apply {
                id = 2131296364; gravity = Gravity.START or Gravity.CENTER_VERTICAL; typeface =
                Typeface.create("sans-serif-medium", Typeface.NORMAL); setTextColor(
                    ContextCompat.getColor(
                        context, 2131034204
                    )
                ); val arrow = context.getDrawable(
                    2131165395
                )?.mutate()?.apply { setTint(ContextCompat.getColor(context, 2131034154)); setBounds(0, 0, dp(12), dp(14)) }; setCompoundDrawablesRelative(
                    null, null, arrow, null
                ); setOnClickListener(MonthButtonListener(this@DayCalendarFragment, content, this, 12))
            }, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // The back arrow is enabled only while displayedMonth is after minMonth, and the forward
        // arrow only while it is before maxMonth, so browsing stops at the model's limits.
        header.addView(
            createNavButton(
                context, false, displayedMonth > calendar.minMonth, MonthShiftAction(
                    this, content, 0
                )
            )
        )
        header.addView(
            createNavButton(
                context, true, displayedMonth < calendar.maxMonth, MonthShiftAction(
                    this, content, 1
                )
            )
        )
        content.addView(header)

        // Column order follows the default locale's first weekday, read from a calendar in the
        // Europe/Moscow zone.
        val firstDayOfWeek = Calendar.getInstance(
            TimeZone.getTimeZone("Europe/Moscow"), Locale.getDefault()
        ).firstDayOfWeek
        val symbols = DateFormatSymbols(Locale.getDefault())
        val weekdays = symbols.shortWeekdays
        val weekdayNames = symbols.weekdays

        val weekdayRow = LinearLayout(context)
        for (dayOfWeek in 0 until 7) {
            // Maps a column to a Calendar weekday constant from 1 to 7, which is also the index
            // into the DateFormatSymbols arrays. Example: with Monday (2) first, column 0 gives
            // (1+0)%7+1 = 2, Monday, and column 6 gives (1+6)%7+1 = 1, Sunday.
            val calendarDay = (firstDayOfWeek - 1 + dayOfWeek) % 7 + 1
            // The label is cut by takePrefix to 2 characters with large fonts or 3 otherwise, then
            // uppercased. The full weekday name goes to contentDescription for screen readers.
            val view = createLabel(
                context,
                takePrefix(if (isLargeFontScale()) 2 else 3, weekdays[calendarDay]).uppercase(Locale.getDefault()),
                12f,
                false
            ).apply {
                minimumHeight = dp(26)
                contentDescription = weekdayNames[calendarDay]
                setTextColor(ContextCompat.getColor(context, 2131034155))
            }
            weekdayRow.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        content.addView(weekdayRow)

        val month = displayedMonth
        // Read in the same Europe/Moscow zone, so the weekday and the month length agree with the
        // column order.
        val monthCalendar = GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"), Locale.ROOT).apply {
            this.firstDayOfWeek = Calendar.MONDAY
            minimalDaysInFirstWeek = 4
            timeInMillis = month
        }
        // Number of blank cells before the day held in displayedMonth. Example: that day is a
        // Wednesday (4) and the locale starts on Monday (2), giving (4-2+7)%7 = 2 blanks; a Sunday
        // start (1) gives 3.
        val offset = (monthCalendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        // Month length, from 28 to 31. A cell gets a day only when its index minus offset falls in
        // 0 until lastDay. With offset 2 and 30 days, cells 2 to 31 hold days and all the others
        // are null.
        val lastDay = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Сетка 6×7; ячейки вне месяца пустые.
        val monthCells = (0 until 42).map { index ->
            (index - offset).takeIf { it in 0 until lastDay }?.let { addDays(it, month) }
        }
        // Полностью пустые недели в конце сетки не показываются.
        val weekRows = monthCells.chunked(7).dropLastWhile { row -> row.all { it == null } }
        // Each chunk of seven cells becomes one row. Example: offset 0 with 28 days leaves rows
        // five and six all null, so four rows are shown. Only trailing rows can be empty, because
        // offset is always below 7.
        weekRows.forEach { week ->
            content.addView(
                LinearLayout(context).apply {
                    // Null cells become plain Views with the same 48dp height and weight, so the
                    // columns stay aligned.
                    week.forEach { day ->
                        addView(
                            day?.let { dayValue ->
                                FrameLayout(context).apply {
                                    // A day is tappable only when it lies between minDate and
                                    // maxDate, both ends included.
                                    val enabled = dayValue <= calendar.maxDate && calendar.minDate <= dayValue
                                    val selected = calendar.selectedDate == dayValue
                                    val today = dayValue == calendar.today
                                    // The selected day gets a round backdrop behind its button, in
                                    // a different colour when it is also today, and smaller on
                                    // narrow screens.
                                    if (selected) addView(View(context).apply {
                                            background = GradientDrawable().apply {
                                                setColor(ContextCompat.getColor(context, if (today) 2131034113 else 2131034196)); cornerRadius =
                                                dp(24).toFloat()
                                            }
                                        }, FrameLayout.LayoutParams(
                                            dp(if (isNarrowScreen()) 38 else 42), dp(if (isNarrowScreen()) 38 else 42), Gravity.CENTER
                                        ))
                                    addView(createButton(
                                        context, formatTimestamp(dayValue, "d", Locale.getDefault()), 19f
                                    ).apply {
                                        id = 2131296363
                                        contentDescription = formatTimestamp(
                                            dayValue, "EEEE, d MMMM yyyy", Locale.getDefault()
                                        )
                                        isSelected = selected
                                        // Out-of-range days are faded to 0.42 alpha and get no
                                        // click listener, so only enabled days can reach
                                        // sendResult.
                                        isEnabled = enabled
                                        // With large fonts the face is condensed, and bold when
                                        // selected; otherwise a selected day uses medium weight.
                                        // The text colour covers three cases: selected and today,
                                        // neither selected nor today, and exactly one of the two.
                                        typeface = if (isLargeFontScale()) Typeface.create("sans-serif-condensed", if (selected) Typeface.BOLD else Typeface.NORMAL) else if (selected) Typeface.create(
                                            "sans-serif-medium", Typeface.NORMAL
                                        ) else Typeface.DEFAULT; setTextColor(ContextCompat.getColor(context, if (selected && today) 2131034168 else if (!selected && !today) 2131034204 else 2131034113)); if (!enabled) alpha = 0.42f; if (enabled) setOnClickListener {
                                            sendResult(
                                                dayValue
                                            )
                                        }
                                    }, FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                                    ))
                                }
                            } ?: View(context), LinearLayout.LayoutParams(
                                0, dp(48), 1f
                            )
                        )
                    }
                })
        }
    }
    
    /**
     * Read from the arguments on every access, with SCHEDULE as the default; an unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    val calendarKind: CalendarKind
        get() = CalendarKind.valueOf(requireArguments().getString("dayCalendarKind", "SCHEDULE"))

    /**
     * A width of at most 360dp counts as narrow. The large-font check also needs a fontScale of at
     * least 1.5, so wide screens never use the compact layout.
     */
    fun isNarrowScreen() = resources.configuration.screenWidthDp <= 360
    fun isLargeFontScale() =
        isNarrowScreen() && resources.configuration.fontScale >= 1.5f
    
    /**
     * Posts the kind, plus the day when it is non-null, under one result key to the parent
     * fragment manager, then closes the dialog. A null day yields a bundle without the day key.
     */
    fun sendResult(day: Long?) {
        val result = bundleOf("dayCalendarKind" to calendarKind.name)
            .apply { day?.let { putLong("dayCalendarDay", it) } }
        parentFragmentManager.setFragmentResult(
            "dayCalendarResult", result
        )
        dismiss()
    }
    
    /**
     * Base for every button here: no caps and no state animator. Its zero minimum width lets day
     * numbers fit a seventh of the row, its minimum height is 48dp, and it uses a ripple with no
     * content drawable.
     */
    fun createButton(context: Context, text: String, size: Float) =
        Button(context).apply {
            this.text = text; textSize = size; typeface =
            AppUtils.getAppComponent(this).buttonTypeface(); isAllCaps = false; gravity =
            Gravity.CENTER; setTextColor(ContextCompat.getColor(context, 2131034154)); stateListAnimator =
            null; minWidth = 0; minimumWidth = 0; minHeight = dp(48); setPadding(0, 0, 0, 0); background =
            RippleDrawable(
                ColorStateList.valueOf(ContextCompat.getColor(context, 2131034196)), null, ColorDrawable(-1)
            )
        }
    
    /**
     * Arrow buttons use single angle-quote glyphs; a disabled arrow is faded to 0.35 alpha, and
     * every arrow is fixed at 48dp square.
     */
    fun createNavButton(context: Context, forward: Boolean, enabled: Boolean, action: () -> Unit) =
        createButton(
            context, if (forward) "\u203A" else "\u2039", 30f
        ).apply {
            id = if (forward) 2131296365 else 2131296366; contentDescription =
            context.getString(if (forward) 2131689882 else 2131689885); typeface =
            Typeface.DEFAULT; setTextColor(
                ContextCompat.getColor(
                    context, 2131034204
                )
            ); isEnabled = enabled; if (!enabled) alpha = 0.35f; setOnClickListener(ActionClickListener(13) { action() }); layoutParams = LinearLayout.LayoutParams(dp(48), dp(48))
        }
    
    /**
     * Pill-shaped button: the 24dp radius rounds the ends, and the 3dp vertical inset keeps the
     * visible shape shorter than the 48dp touch height. Horizontal padding shrinks on narrow
     * screens.
     */
    fun createFilledButton(context: Context, text: String) =
        createButton(context, text, 16f).apply {
            background = InsetDrawable(
                RippleDrawable(
                    ColorStateList.valueOf(ContextCompat.getColor(context, 2131034196)),
                    GradientDrawable().apply {
                        setColor(
                            ContextCompat.getColor(
                                context, 2131034196
                            )
                        ); cornerRadius = dp(24).toFloat()
                    },
                    ColorDrawable(-1)), 0, dp(3), 0, dp(3)
            ); (dp(if (isNarrowScreen()) 8 else 12)).let { setPadding(it, 0, it, 0) }; minHeight = dp(48)
        }
    
    companion object {
        /**
         * Centred TextView; bold labels use the button typeface and are marked as accessibility
         * headings.
         */
        @JvmStatic
        fun createLabel(context: Context, text: String, size: Float, bold: Boolean) =
            TextView(context).apply {
                this.text = text; textSize = size; gravity =
                Gravity.CENTER; typeface = AppUtils.getAppComponent(this).run {
                    if (bold) buttonTypeface() else regularTypeface()
                }; setTextColor(ContextCompat.getColor(context, 2131034154)); if (bold) ViewCompat.setAccessibilityHeading(this, true)
            }

        /** Название месяца с годом, первая буква заглавная. */
        @JvmStatic
        fun formatMonthTitle(time: Long): String {
            // LLLL gives the standalone month name, which some locales write in lower case, so
            // only the first character is capitalised; an empty result is returned unchanged.
            val title: String = formatTimestamp(time, "LLLL yyyy", Locale.getDefault())
            return if (title.isNotEmpty()) capitalizeChar(title[0], Locale.getDefault())
                .toString() + title.substring(1) else title
        }
    }
}
