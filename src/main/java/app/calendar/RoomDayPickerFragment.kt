/*
 * Shows a bottom sheet where the user picks a room or day column, a start time, a duration and a
 * tariff from the booking view model's current page. onCreateDialog restores the pending
 * selection, inflates and styles the layout, binds it once, and then hands rebinding to a
 * collector that runs while the fragment is at least STARTED. The public bindContent turns the
 * Page state plus the fragment's own selection into a ScheduleTimeForm, and the private overload
 * renders that form into rows and tariff buttons. The selection field is the state shared across
 * rebinds, and it survives recreation under the "room" and "day" keys.
 */
package app.calendar

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.booking6.ClickAction
import app.billing.list.ActionClickListener as TariffClickListener
import app.booking.ActionClickListener
import app.booking5.BookingViewModel
import app.booking5.Page
import app.picker.SlotPicker
import app.booking5.formatDuration
import app.geo.ScheduleType
import app.geo.TariffWindow
import app.helpers.AnalyticsTracker
import app.schedule.ScheduleTarget
import app.schedule.ScheduleTimeColumn
import app.schedule.ScheduleTimeForm
import app.calendar2.SwipeDismissSheet
import app.coroutine.getAppComponent
import app.timeline.TimeRange
import app.ui.binding.ListScreenBinding
import app.ui.binding.TwoLineItemBinding
import app.common.AppUtils
import app.util.dpToPx
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class RoomDayPickerFragment : DialogFragment(), SlotPicker {
    internal val viewModel: BookingViewModel by activityViewModels()

    // The duration picker's PageBinder (kind 22) applies the pick through it.
    override fun viewModel(): BookingViewModel = viewModel
    internal var selection: ScheduleTarget? = null

    /**
     * The room is written only when a selection exists, so its key doubles as the marker that
     * onCreateDialog checks before reading "day".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selection?.let {
            outState.putInt("room", it.room)
            outState.putLong("day", it.day)
        }
    }

    override fun onStart() {
        super.onStart()
        val heightDp = resources.configuration.screenHeightDp
        // The sheet height scales with the screen height. For example, 600 dp gives 0.64 × 600 =
        // 384 dp, and 800 dp gives 0.52 × 800 = 416 dp.
        val percent = if (heightDp <= 600) 0.64f else 0.52f
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
            // A width of -1 is MATCH_PARENT, so the sheet spans the full width and only its height
            // is fixed.
            window.setLayout(-1, dpToPx(requireContext(), (heightDp * percent).roundToInt()))
            window.setDimAmount(0.21f)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Every call reassigns the selection from saved state. It becomes null when no "room" key
        // was saved, so a value set on the field before the dialog is created is not kept.
        selection = savedInstanceState?.takeIf { it.containsKey("room") }?.let {
            ScheduleTarget(it.getInt("room"), it.getLong("day"))
        }
        val context = requireContext()
        // The dialog may only be created while the view model state is a Page; otherwise this cast
        // throws.
        val route = (viewModel.state.value as Page).navigation.currentDestination()
        val binding = ListScreenBinding.inflate(layoutInflater)
        val typefaces = binding.root.getAppComponent()
        typefaces.applyTypeface(binding.root)
        binding.titleText.typeface = typefaces.boldTypeface
        (binding.cancelButton as Button).typeface = typefaces.boldTypeface
        binding.actionButton.typeface = typefaces.regularTypeface
        binding.morningButton.typeface = typefaces.regularTypeface
        ViewCompat.setAccessibilityHeading(binding.titleText, true)
        ViewCompat.setAccessibilityHeading(binding.contentLayout, true)
        (binding.cancelButton as Button).setOnClickListener(ClickAction(22, this))

        // Short screens, up to 600 dp, get tighter top spacing, using the same threshold as
        // onStart.
        if (resources.configuration.screenHeightDp <= 600) {
            binding.bodyLayout.setPaddingRelative(
                binding.bodyLayout.paddingStart,
                dpToPx(context, 12),
                binding.bodyLayout.paddingEnd,
                binding.bodyLayout.paddingBottom,
            )
            binding.optionsLayout.updateLayoutParams<LinearLayout.LayoutParams> {
                topMargin = dpToPx(context, 14)
            }
        }

        resources.configuration.let {
            // On narrow screens with large text, the three rows stack their label above their
            // value so neither line is squeezed.
            if (it.screenWidthDp < 375 && it.fontScale >= 1.5f) {
                stretchRow(binding.actionLayout as TwoLineItemBinding)
                stretchRow(binding.detailLayout as TwoLineItemBinding)
                stretchRow(binding.progressView as TwoLineItemBinding)
            }
        }

        val analyticsTracker = AnalyticsTracker(context, 13)
        // The first bind runs synchronously so the sheet has content before the lifecycle
        // collector starts.
        bindContent(analyticsTracker, this, binding)
        lifecycleScope.launch {
            // The block is started each time the fragment reaches STARTED and cancelled when it
            // stops, so updates are bound only while the sheet is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectScheduleBlocks(this@RoomDayPickerFragment, route, analyticsTracker, binding)
            }
        }
        // Content gets 8 dp padding on the sides and bottom, and tapping outside the sheet cancels
        // it.
        return SwipeDismissSheet(context).apply {
            requestWindowFeature(1)
            setContentView(
                FrameLayout(context).apply {
                    setPadding(dpToPx(context, 8), 0, dpToPx(context, 8), dpToPx(context, 8))
                    addView(binding.root, FrameLayout.LayoutParams(-1, -1))
                },
            )
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Derives the whole form from the current Page on every call, so it can be rerun whenever
     * state changes without keeping other intermediate state.
     */
    internal fun bindContent(analyticsTracker: AnalyticsTracker, fragment: RoomDayPickerFragment, binding: ListScreenBinding) {
        binding.root.visibility = View.VISIBLE
        val page = fragment.viewModel.state.value as Page
        val schedule = page.schedule
        val selected = fragment.selection
        // Room schedules are only offered while their snapshot is fresh and no update is running.
        val roomSchedule = page.roomSchedule?.takeIf { it.snapshot?.stale == false && !page.isScheduleUpdating }
        // With no focused room the let yields null, which is not false, so every column passes.
        // With a focused room only columns for that room id are kept.
        val columns = roomSchedule?.columns.orEmpty().filter { column -> schedule.focusedRoomID?.let { it == column.room.id } != false }
        val availableColumns = columns.mapNotNull { column ->
            val starts = column.schedule.sharedInstance.startMinutes.toList().filter {
                column.schedule.sharedInstance.getRemainingSpan(it) != null
            }
            starts.takeIf { it.isNotEmpty() }?.let { column to it }
        }
        // This is counted over all columns, including those without free starts, and it decides
        // whether titles show room names or formatted dates.
        val multipleRooms = columns.map { it.room.id }.distinct().size > 1
        val availableTargets = availableColumns.map { (column, _) ->
            ScheduleTimeColumn(
                target = ScheduleTarget(column.room.id, column.schedule.time),
                title = when {
                    multipleRooms -> column.room.localName ?: column.room.name
                    else -> AppUtils.formatLocalDate(column.schedule.time, Locale.getDefault(), "EEEE d MMMM")
                },
            )
        }
        val confirmed = schedule.picked?.let { ScheduleTarget(it.roomID, it.day) }
        // The active target is chosen in priority order: the user's pending pick, then the
        // confirmed selection, then any column on the schedule's day, then the first available
        // column. It is null when nothing is available.
        val targetSelection = availableTargets.firstOrNull { it.target == selected }?.target
            ?: availableTargets.firstOrNull { it.target == confirmed }?.target
            ?: availableTargets.firstOrNull { it.target.day == schedule.day }?.target
            ?: availableTargets.firstOrNull()?.target
        val activeColumn = targetSelection?.let { target ->
            availableColumns.firstOrNull { (column, _) -> column.room.id == target.room && column.schedule.time == target.day }
        }
        val availability = activeColumn?.first?.schedule?.sharedInstance
        val starts = activeColumn?.second
        // A confirmed selection is shown only when it belongs to the active column and its range
        // is still fully free there.
        val resolvedSelection = schedule.picked
            ?.takeIf { confirmed == targetSelection && availability?.isRangeAvailable(it.range) == true }
        // Durations run from one hour up to the free span after the start, in 30-minute steps.
        val durations = resolvedSelection
            ?.let { target ->
                availability?.getRemainingSpan(target.range.start)
                    ?.let { end -> ((60..(end - target.range.start)) step 30).toList() }
            }
            .orEmpty()
        // Only tariffs whose whole window is free on the active column are offered. With no active
        // column the list is empty.
        val tariffs = activeColumn?.first?.tariffs.orEmpty().filter {
            availability != null && availability.isRangeAvailable(TimeRange(it.startMinute, it.endMinute))
        }
        bindContent(
            binding,
            analyticsTracker,
            fragment,
            ScheduleTimeForm(
                columns = ArrayList(availableTargets),
                showContext = columns.size > 1 && availableTargets.isNotEmpty(),
                multipleRooms = multipleRooms,
                active = targetSelection,
                pick = resolvedSelection,
                starts = starts.orEmpty(),
                durations = durations,
                tariffs = ArrayList(tariffs),
            ),
        )
    }

    private fun bindContent(binding: ListScreenBinding, analyticsTracker: AnalyticsTracker, fragment: RoomDayPickerFragment, form: ScheduleTimeForm) {
        // The index is -1 when no target is active, and getOrNull then passes null so the row
        // shows its placeholder.
        val activeColumn = form.columns.indexOfFirst { it.target == form.active }
        // 0 and 8 are View.VISIBLE and View.GONE. The column header appears only when there is a
        // real choice of columns.
        (binding.progressView as TwoLineItemBinding).root.visibility = if (form.showContext) 0 else 8
        binding.headerView.visibility = if (form.showContext) 0 else 8
        fragment.bindRow(
            binding.progressView as TwoLineItemBinding,
            if (form.multipleRooms) 2131690880 else 2131690846,
            form.columns.getOrNull(activeColumn)?.title,
            CallApiContinuation(fragment, binding, form, activeColumn, analyticsTracker),
        )
        val startMinute = form.pick?.range?.start
        fragment.bindRow(
            binding.actionLayout as TwoLineItemBinding,
            2131690885,
            startMinute?.let { AnalyticsTracker.formatMinutes(it) },
            FetchReviewsContinuation(form.active, fragment, binding, form, analyticsTracker, startMinute),
        )
        // The start row is disabled when the active column has no free starts, and the empty view
        // replaces it in that case.
        (binding.actionLayout as TwoLineItemBinding).root.isEnabled = form.starts.isNotEmpty()
        binding.emptyView.visibility = if ((binding.actionLayout as TwoLineItemBinding).root.isEnabled) 8 else 0
        val duration = form.pick?.range?.minutes
        (binding.detailLayout as TwoLineItemBinding).root.visibility = if (duration != null) 0 else 8
        binding.refreshLayout.visibility = if (duration != null) 0 else 8
        // The duration row's value combines the formatted duration with the resulting end time,
        // start plus duration.
        val startText = form.pick?.let { selection ->
            analyticsTracker.context.getString(
                2131690857,
                formatDuration(selection.range.minutes),
                AnalyticsTracker.formatMinutes(selection.range.start + selection.range.minutes),
            )
        }
        fragment.bindRow(
            binding.detailLayout as TwoLineItemBinding,
            2131690856,
            startText,
            ScheduleSlotPicker(form.pick, fragment, binding, form, duration, analyticsTracker),
        )
        binding.contentLayout.visibility = if (form.tariffs.isNotEmpty()) 0 else 8
        bindActionButton(binding.morningButton, form, form.active, analyticsTracker, fragment, ScheduleType.MORNING)
        bindActionButton(binding.actionButton, form, form.active, analyticsTracker, fragment, ScheduleType.DAILY)
        // The divider between the two tariff buttons shows only when both buttons are visible.
        binding.tariffButtonsDivider.visibility = if (binding.morningButton.visibility == 0 && binding.actionButton.visibility == 0) 0 else 8
    }

    private fun bindActionButton(button: Button, form: ScheduleTimeForm, target: ScheduleTarget?, analyticsTracker: AnalyticsTracker, fragment: RoomDayPickerFragment, type: ScheduleType) {
        // Only the first tariff of each kind is used, and the button stays hidden without both an
        // active target and such a tariff.
        val tariff: TariffWindow? = form.tariffs.firstOrNull { it.kind == type }
        button.visibility = if (target != null && tariff != null) 0 else 8
        if (target != null && tariff != null) {
            button.text = analyticsTracker.context.getString(
                2131690888,
                analyticsTracker.context.getString(
                    when (tariff.kind) {
                        ScheduleType.MORNING -> 2131689512
                        ScheduleType.DAILY -> 2131689553
                    },
                ),
                AnalyticsTracker.formatMinutes(tariff.startMinute),
                AnalyticsTracker.formatMinutes(tariff.endMinute),
            )
            button.setOnClickListener(TariffClickListener(fragment, target, type, 11))
        }
    }

    /** Hides the sheet's content while the page no longer belongs to it (ScheduleBlockCollector). */
    fun hideContent(binding: ListScreenBinding) {
        binding.root.visibility = View.GONE
    }

    fun showPopupMenu(
        view: View,
        labels: ArrayList<String>,
        selectedIndex: Int,
        onSelect: (Int) -> Any?,
    ) {
        // With no labels, no menu is shown and onSelect is never called.
        if (labels.isEmpty()) return

        val anchor = view
        val menu = PopupMenu(requireContext(), anchor, Gravity.END)
        labels.forEachIndexed { index, label ->
            menu.menu.add(1, index, index, label)
        }
        menu.menu.setGroupCheckable(1, true, true)
        // An index with no matching item, such as -1, leaves every item unchecked.
        menu.menu.findItem(selectedIndex)?.isChecked = true
        menu.setOnMenuItemClickListener(MenuItemClickListener(selectedIndex, onSelect))
        menu.show()
    }

    private fun bindRow(binding: TwoLineItemBinding, resId: Int, value: String?, click: () -> Any?) {
        val title = getString(resId)
        binding.firstText.text = title
        // A null value falls back to a placeholder string, so the second line is never blank.
        val detail = value ?: getString(2131690890)
        binding.secondText.text = detail
        // The accessibility description joins the title and the displayed detail, so screen
        // readers announce both in one focus stop.
        binding.root.contentDescription = getString(2131690911, title, binding.secondText.text)
        binding.root.setOnClickListener(ActionClickListener(10, click))
        binding.root.isFocusable = true
    }

    /**
     * Switches a row to vertical layout: the label takes full width without weight, and the value
     * loses its start margin so it lines up under the label.
     */
    private fun stretchRow(binding: TwoLineItemBinding) {
        binding.root.orientation = LinearLayout.VERTICAL
        binding.firstText.updateLayoutParams<LinearLayout.LayoutParams> {
            width = -1
            weight = 0f
        }
        binding.secondText.updateLayoutParams<LinearLayout.LayoutParams> {
            width = -1
            marginStart = 0
        }
    }
}
