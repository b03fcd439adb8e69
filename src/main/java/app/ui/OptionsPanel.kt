/*
 * Sets up a list screen's options panel. Construction applies typography to the root and several
 * text views, fills extraPanel with four labelled rows, and attaches click listeners to the action
 * and refresh buttons. The three ActionRefs are held as fields, and DialogClickHandler kind 0 runs
 * tertiaryAction.
 */
package app.ui

import place.psycho.prototype.R

import android.app.AlertDialog
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.booking2.CheckModel
import app.booking5.ActionRef
import app.coroutine.AppUtils
import app.ui.binding.LabelBinding
import app.ui.binding.ListScreenBinding2

internal class OptionsPanel(
    val binding: ListScreenBinding2,
    internal val primaryAction: ActionRef,
    @JvmField internal val secondaryAction: ActionRef,
    internal val tertiaryAction: ActionRef
) {
    @JvmField val context: Context = binding.root.context

    val inflater: LayoutInflater = LayoutInflater.from(context)

    @JvmField var dialog: AlertDialog? = null

    var selection: CheckModel? = null

    init {
        AppUtils.getAppComponent(binding.root).applyTo(binding.root)
        binding.refreshButton.setTypeface(AppUtils.getAppComponent(binding.root).regularTypeface())
        y.F_2.h(binding.statusText, true)
        y.F_2.h(binding.countText, true)
        y.F_2.h(binding.summaryText, true)

        addOptionViews(
            binding.extraPanel,
            listOf(
                R.string.booking_action_create_booking,
                R.string.booking_action_open_cart,
                R.string.order_search_title,
                R.string.booking_action_refresh
            ).map { context.getString(it) }
        )
        // Each button gets a listener built from this panel and a different kind number.
        binding.actionButton.setOnClickListener(DialogClickListener(this, 0))
        binding.refreshButton.setOnClickListener(DialogClickListener(this, 1))
    }

    /**
     * easy is a bit mask in which a clear bit turns a style on. With the default 12, bits 4 and 8
     * are set, so small and summary are false and only header is true: rows get the ds_text color,
     * typography instead of tabular figures, and 15sp text.
     */
    private fun addOptionViews(panel: LinearLayout, items: List<String>, easy: Int = 12) {
        val small = (easy and 4) == 0
        val summary = (easy and 8) == 0
        val header = (easy and 16) == 0

        // Clearing first keeps repeated calls from stacking duplicate rows.
        panel.removeAllViews()
        items.forEachIndexed { index, text ->
            if (index != 0) {
                // Dividers go only between rows, so n items give n - 1 dividers. Each divider is
                // 1px tall, hidden from accessibility and inset on both sides by 16dp converted to
                // pixels; at density 2.0 the inset is 32px.
                val divider = View(context)
                divider.setBackgroundResource(2131034160)
                divider.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                val margin = (16 * context.resources.displayMetrics.density).toInt()
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                params.marginStart = margin
                params.marginEnd = margin
                panel.addView(divider, params)
            }
            LabelBinding.inflateIntoLayout(
                inflater,
                panel
            ).root.apply {
                setText(text)
                if (summary) {
                    // tnum asks the font for tabular figures, so every digit takes the same width.
                    setFontFeatureSettings("tnum")
                } else {
                    AppUtils.getAppComponent(this).applyTo(this)
                }
                setTextColor(
                    ContextCompat.getColor(
                        this@OptionsPanel.context,
                        if (small) R.color.ds_logo_text else R.color.ds_text
                    )
                )
                if (header) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                }
            }
        }
    }
}
