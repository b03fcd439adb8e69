/*
 * Shows a bottom-anchored sheet dialog holding a title, a text view in a scroll view and two
 * buttons. onCreateDialog inflates the layout, checks every required view, tightens spacing on
 * small screens, wires both buttons and returns a SwipeDismissSheet; onStart later sizes the
 * window as a share of screen height. On cancel it navigates back or closes, then reports the
 * dismissal to the shared BookingViewModel.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import app.auth2.DismissReason
import app.booking5.BookingViewModel
import app.calendar2.SwipeDismissSheet
import app.coroutine.AppUtils
import app.fragment.BaseDialogFragment
import app.helpers.PlatformHelper
import app.collections.ListFactory
import app.update.ViewUtils
import place.psycho.prototype.R

class VerifyDialogFragment : BaseDialogFragment() {

    /**
     * BookingViewModel is resolved through the store, factory and creation extras of
     * viewModelOwner(), so the dialog shares that owner's instance.
     */
    @JvmField val viewModel = ViewModelLazy(
            BookingViewModel::class,
            { viewModelOwner().viewModelStore },
            { viewModelOwner().defaultViewModelProviderFactory },
            { viewModelOwner().defaultViewModelCreationExtras }
    )

    override fun onStart() {
        super.onStart()
        val configuration = resources.configuration
        val scale: Float
        // Large fonts get 90% of screen height; otherwise screens at least 375dp wide and over
        // 600dp tall get 54%, and smaller ones 80%. For 800dp at density 2.75 and scale 0.54 the
        // height is 800 × 2.75 × 0.54 = 1188px.
        if (configuration.fontScale >= 1.4f) {
            scale = 0.9f
        } else {
            val config = resources.configuration
            val screenWidthDp = config.screenWidthDp
            scale = if (screenWidthDp >= 375 && config.screenHeightDp > 600) 0.54f else 0.8f
        }
        val fragmentDialog = getDialog()
        if (fragmentDialog != null) {
            val window = fragmentDialog.getWindow()
            if (window != null) {
                // Transparent window background, gravity 80 (Gravity.BOTTOM), width -1
                // (MATCH_PARENT) and a light 0.21 dim behind the sheet.
                window.setBackgroundDrawable(ColorDrawable(0))
                window.setGravity(80)
                window.setLayout(-1, AppUtils.roundToInt(configuration.screenHeightDp.toFloat() * getResources().displayMetrics.density * scale))
                window.setDimAmount(0.21f)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflated = layoutInflater.inflate(R.layout.fragment_verify_dialog, null, false)
        // missingId is advanced before each lookup, so the exception at the end names the first
        // required view not found.
        var missingId = R.id.button
        val button = ViewUtils.findRequiredView(inflated, R.id.button) as android.widget.Button?
        if (button != null) {
            missingId = R.id.button2
            val button2 = ViewUtils.findRequiredView(inflated, R.id.button2) as android.widget.Button?
            if (button2 != null) {
                missingId = R.id.scroll_view
                val scrollView = ViewUtils.findRequiredView(inflated, R.id.scroll_view) as ScrollView?
                if (scrollView != null) {
                    missingId = R.id.text_view2
                    val textView2 = ViewUtils.findRequiredView(inflated, R.id.text_view2) as TextView?
                    if (textView2 != null) {
                        missingId = R.id.text_view3
                        val titleView = ViewUtils.findRequiredView(inflated, R.id.text_view3) as TextView?
                        if (titleView != null) {
                            val frameLayout = inflated as FrameLayout
                            AppUtils.getAppComponent(frameLayout).applyTypeface(frameLayout)
                            if (Build.VERSION.SDK_INT >= 26) {
                                PlatformHelper.disableScrollFocusHighlight(scrollView)
                            }
                            app.view.ViewUtils.setHeading(titleView, true)
                            val config = resources.configuration
                            // On narrow or short screens the title drops to 20sp and a 12dp margin
                            // is applied above and below the scroll view and above each listed
                            // view.
                            if (config.screenWidthDp < 375 || config.screenHeightDp <= 600) {
                                titleView.textSize = 20.0f
                                val extracted = AppUtils.roundToInt(12 * getResources().displayMetrics.density)
                                val params = scrollView.layoutParams as ViewGroup.MarginLayoutParams
                                params.topMargin = extracted
                                params.bottomMargin = extracted
                                scrollView.layoutParams = params
                                for (view in ListFactory.listOf(arrayOf<TextView>(titleView, textView2, button, button2))) {
                                    val componentLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                                    componentLayoutParams.topMargin = extracted
                                    view.layoutParams = componentLayoutParams
                                }
                            }
                            // FollowClickListener's second argument, 0 or 1, tells the two buttons
                            // apart.
                            button.setOnClickListener(FollowClickListener(this, 0))
                            button2.setOnClickListener(FollowClickListener(this, 1))
                            val sheet = SwipeDismissSheet(requireContext())
                            // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before
                            // setContentView.
                            sheet.requestWindowFeature(1)
                            sheet.setContentView(frameLayout)
                            sheet.setCanceledOnTouchOutside(true)
                            return sheet
                        }
                    }
                }
            }
        }
        val resourceName = inflated.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Does nothing unless isReady(); otherwise it pops the back stack when the navigator can go
     * back, else closes the screen, and in both cases reports a DISMISS reason to the view model.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (!isReady()) {
            return
        }
        val value = (viewModel.value as BookingViewModel)
        if (navigator().canGoBack()) {
            popBackStack()
        } else {
            closeWith(false, false, true)
        }
        value.reportDismiss(DismissReason.DISMISS)
    }
}
