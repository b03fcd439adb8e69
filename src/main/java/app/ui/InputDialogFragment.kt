/*
 * Hosts a bottom-anchored input dialog that shares BookingViewModel with its activity.
 * onCreateView inflates the layout, onViewCreated binds it again to wire fonts, listeners and a
 * coroutine tied to the view's lifecycle, and onStart sizes the window once the dialog exists.
 * onDismiss clears pending view-model state unless the dismissal comes from a configuration
 * change.
 */
package app.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.booking2.BookingTextFormatter
import app.booking5.BookingViewModel
import app.calendar2.BaseDialogFragment
import app.coroutine.getAppComponent
import app.navigation.AppScreen
import app.ui.binding.ScreenBinding
import app.view.ViewUtils
import kotlinx.coroutines.launch

class InputDialogFragment : BaseDialogFragment() {
    /**
     * Scoped to the activity, so this state outlives the dialog and is the same instance the
     * screen behind it reads.
     */
    val viewModel: BookingViewModel by activityViewModels()

    override fun onStart() {
        super.onStart()
        // Screens 600dp tall or less get 74% of the height instead of 50%; with heightPixels 2400
        // that gives 1776 px rather than 1200 px.
        val shortScreen = resources.configuration.screenHeightDp <= 600
        val heightFactor = if (shortScreen) 0.74f else 0.5f
        val metrics = resources.displayMetrics
        // An 8dp margin in pixels, for example 22 px at density 2.75, so a 1080 px wide screen
        // yields a 1036 px wide dialog.
        val inset = (8 * metrics.density).toInt()
        // The window only exists once the dialog is shown, which is why this runs in onStart;
        // without one, sizing is skipped.
        val window = requireDialog().window ?: return
        // The default window background is replaced so the inset edges stay see-through.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(metrics.widthPixels - 2 * inset, (metrics.heightPixels * heightFactor).toInt())
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        // With bottom gravity, y lifts the dialog off the bottom edge by the same inset used on
        // the sides.
        params.y = inset
        window.attributes = params
        window.setDimAmount(0.26f)
        // The window resizes around the keyboard, and the keyboard stays hidden when the dialog
        // opens.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ScreenBinding.bind(view)
        val formatter = BookingTextFormatter(requireContext(), 0)
        val root = binding.root as View
        val typefaces = root.getAppComponent()
        typefaces.applyTypeface(root)
        val buttonFont = typefaces.buttonTypeface()
        (binding.helper as TextView).apply {
            typeface = buttonFont
            ViewUtils.markHeading(this, true)
        }
        // Moves initial focus to the root view rather than leaving it to the layout.
        root.requestFocus()
        (binding.primary as Button).apply {
            typeface = typefaces.regularTypeface()
            setOnClickListener(ActionClickListener2(this@InputDialogFragment, 0))
        }
        (binding.state as TextView).setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        (binding.dialog as EditText).apply {
            typeface = Typeface.MONOSPACE
            filters = arrayOf<InputFilter>(MaxLengthInputFilter())
            // Both the watcher and the editor action handler are created with mode 0 and a
            // reference back to this fragment.
            addTextChangedListener(TextChangeWatcher(0, this@InputDialogFragment))
            setOnEditorActionListener(EditorActionHandler(binding, 0, this@InputDialogFragment))
        }
        (binding.context as View).setOnClickListener(ActionClickListener2(this@InputDialogFragment, 1))
        // Launched in the view lifecycle scope, so the coroutine is cancelled when the dialog's
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            LifecycleCollectCoroutine(this@InputDialogFragment, formatter, binding)(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startPrivacyForeground()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dialog already detached from its activity has nothing to clear.
        val activity = activity ?: return
        // A rotation dismisses and recreates the dialog, so pending state is cleared only on a
        // real dismissal while the route is NEW_KEY.
        if (!activity.isChangingConfigurations && viewModel.state.value.routeType == AppScreen.NEW_KEY) {
            viewModel.closeDialog()
        }
    }

    /**
     * Only the root is returned; onViewCreated binds the same view again to reach its children.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View = ScreenBinding.bind(inflater.inflate(2131427333, container, false)).root as View
}
