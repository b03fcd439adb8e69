/*
 * Shows a bottom-sheet-style dialog for one month's booking details. It uses a view model scoped
 * to the activity, through DependencyProvider. onCreateView styles the card and adds a
 * swipe-to-dismiss pill. onViewCreated starts state collection bound to the view lifecycle and
 * asks the view model to load the month from the arguments. onDismiss clears that month's pending
 * work.
 */
package app.booking6

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.R
import app.sequence.ActionHolder
import app.booking5.BookingViewModel
import app.booking5.ClickDispatcher
import app.booking.MonthDetails
import app.dialog.DialogFragmentBase
import app.helpers.AnalyticsTracker
import app.ui.binding.DialogBinding
import app.ui.binding.ScreenBinding
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class MetroDialogFragment : DialogFragmentBase() {
    /**
     * The producers come in the order ViewModelLazy expects: store (0), factory (2), extras (1).
     */
    val viewModel: BookingViewModel by ViewModelLazy(
        BookingViewModel::class,
        DependencyProvider(this, 0),
        DependencyProvider(this, 2),
        DependencyProvider(this, 1)
    )

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // Full screen width minus 16dp leaves an 8dp gap on each side, and with bottom gravity
            // y lifts the card 8dp from the bottom edge.
            setLayout(resources.displayMetrics.widthPixels - dpToPx(16), ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                dimAmount = 0.22f
                y = dpToPx(8)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        val views = DialogBinding.inflate(inflater, container, false).apply {
            content.apply {
                setBackgroundResource(R.drawable.bg_metro_dialog)
                clipToOutline = true
                // The rounded background is clipped to its outline, so the content cannot draw
                // past the corners.
                minimumHeight = dpToPx(386)
            }
            statusText.apply {
                visibility = View.VISIBLE
                setOnClickListener(
                    ClickDispatcher(
                    25,
                    this@MetroDialogFragment))
            }
            metaSpacer.visibility = View.VISIBLE
            statusPill.apply { visibility = View.VISIBLE }
        }
        // A downward drag on the pill of more than 56dp dismisses the dialog.
        views.statusPill.setOnTouchListener(SwipeTouchListener(Ref.FloatRef(), this, 0))
        return views.content
    }

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds to the view already inflated in onCreateView and does not inflate a new one.
        val binding = DialogBinding.bind(view)

        val handler = ActionHolder<Unit>(6, this)

        val routeBinding = ScreenBinding(binding, handler)
        val tracker = AnalyticsTracker(view.context, 5)
        // Runs on the view lifecycle scope, so the collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            StartedStateCollector(this@MetroDialogFragment, routeBinding, tracker).run()
        }

        // A missing "month" argument reads as 0, while a missing arguments bundle throws.
        val month = requireArguments().getLong("month")
        viewModel.selectMonth(month)
    }

    override fun onDismiss(dialog: DialogInterface) {
        val viewModel = this.viewModel
        val month = requireArguments().getLong("month")
        // Drops the pending load and details only when they belong to this dialog's month.
        if (viewModel.pendingMonth == month) {
            viewModel.monthJob?.cancel()
            viewModel.pendingMonth = null
            viewModel.formState.update { it.copy(monthDetails = MonthDetails()) }
        }
        // The base dismiss runs after the cleanup, whether or not the month matched.
        super.onDismiss(dialog)
    }
}
