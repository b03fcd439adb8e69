/*
 * Shows booking content in a dialog laid out as an inset panel at the bottom of the screen.
 * onCreateView inflates the layout and returns the binding's root view. onViewCreated binds that
 * view again, styles the title, subtitle, scroll area and action button, and collects booking
 * state while the view is started. onStart runs after its super call and sizes and places the
 * window only when one exists.
 */
package app.booking6

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.booking5.BookingViewModel
import app.booking5.ClickDispatcher
import app.calendar2.BaseDialogFragment
import app.helpers.AnalyticsTracker
import app.billing2.BindingHolder
import app.coroutine.AppUtils
import app.navigation.AppScreen
import kotlinx.coroutines.launch

class BookingDialogFragment : BaseDialogFragment() {
    companion object {
        val PRIORITY_TYPES =
            setOf(
                AppScreen.RESERVATION,
                AppScreen.BOOKING_LINK,
            )
    }

    private val viewModel = ViewModelLazy(
        BookingViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
        { requireActivity().defaultViewModelCreationExtras },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
    ): View {
        val binding = BindingHolder.bindDialogView(inflater.inflate(2131427340, group, false))
        return binding.first as View
    }

    /**
     * Takes at most three views, because weights are looked up by position. Each view gets zero
     * width so the row's space is split by weight, 1.32 : 1.0 : 1.12, and every view but the last
     * gets an end margin.
     */
    fun buildButtonRow(views: ArrayList<View>): LinearLayout {
        val layout = LinearLayout(requireContext())
        layout.orientation = 0
        layout.isBaselineAligned = false
        val weights = listOf(1.32f, 1.0f, 1.12f)
        for ((i, view) in views.withIndex()) {
            val params = LinearLayout.LayoutParams(0, -2, weights[i])
            if (i < views.lastIndex) {
                val context = layout.context
                params.marginEnd = Z3.b_2.t0(context, 10)
            }
            layout.addView(view, params)
        }
        return layout
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        val binding = BindingHolder.bindDialogView(view)
        val context = view.context
        val booking = requireArguments().getString("booking")
        val tracker = AnalyticsTracker(context, 2)
        view.setBackgroundResource(2131165192)
        view.setClipToOutline(true)
        AppUtils.getAppComponent(view).applyTo(view)
        val title = binding.sixth as TextView
        title.setText(2131689768)
        title.typeface = AppUtils.getAppComponent(view).titleTypeface()
        ViewCompat.setAccessibilityHeading(title, true)
        (binding.third as TextView).setText(2131689765)
        val scrollView = binding.fifth as ScrollView
        val topPadding = Z3.b_2.t0(context, 12)
        scrollView.setPadding(scrollView.paddingLeft, topPadding, scrollView.paddingRight, scrollView.paddingBottom)
        val button = binding.second as Button
        button.setText(2131690387)
        button.typeface = Typeface.DEFAULT
        button.minimumWidth = Z3.b_2.t0(context, 48)
        button.minWidth = Z3.b_2.t0(context, 48)
        button.setPaddingRelative(Z3.b_2.t0(context, 16), 0, Z3.b_2.t0(context, 16), 0)
        // The cast requires a FrameLayout parent; assigning the edited params back is what applies
        // the new gravity, margins and height.
        val params = button.layoutParams as FrameLayout.LayoutParams
        params.gravity = 8388627
        params.marginStart = Z3.b_2.t0(context, 12)
        params.marginEnd = 0
        params.height = -2
        button.layoutParams = params
        button.addOnLayoutChangeListener(PaddingAdjustListener(context, this, binding))
        button.setOnClickListener(ClickDispatcher(23, this))
        // Collection restarts each time the view reaches STARTED and is cancelled when it drops
        // below, so no state reaches the views while stopped or after they are destroyed; the
        // booking string and tracker from above are passed into this pipeline.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                Y1.T_2.e(
                    Y1.o_2(
                        (viewModel.value as BookingViewModel).bookingState,
                        4,
                        booking,
                    ),
                ).collect(Y1.t(this@BookingDialogFragment, binding, tracker, 5))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Inset panel at the bottom of the screen, taller on small screens
        val heightFraction = if (resources.configuration.screenHeightDp <= 600) 0.72f else 0.53f
        val margin = Z3.b_2.t0(requireContext(), 8)
        val window = requireDialog().window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setGravity(80)
            // Width leaves the margin free on both sides.
            window.setLayout(
                resources.displayMetrics.widthPixels - margin * 2,
                (resources.displayMetrics.heightPixels * heightFraction).toInt(),
            )
            window.setDimAmount(0.14f)
            val attributes = window.attributes
            // The window is offset by the same margin; the edited attributes only apply once they
            // are set back on the window.
            attributes.y = margin
            window.attributes = attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStyle()
    }
}
