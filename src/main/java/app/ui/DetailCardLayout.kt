/*
 * Builds a profile detail screen: a rounded card with a title and subtitle, a tappable directions
 * row, a menu directions row and a read-only unit row, with hint texts below. createRow produces
 * every row, laying out title and value side by side, or stacked for large fonts on narrow
 * screens. It wires clicks and a merged accessibility announcement only when an action is given.
 * bind fills the title, subtitle, detail and value texts from a ProfileScreen and hides pieces
 * that have nothing to show.
 */
package app.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.R
import app.booking5.ActionClickListener
import app.booking5.ScreenActionHandler
import app.booking2.ProfileScreen
import app.coroutine.function.Producer
import app.update.ViewUtils

class DetailCardLayout(
    val context: Context,
    onDirections: ScreenActionHandler,
    onMenuGetDirections: ScreenActionHandler
) {
    val isCompact = context.resources.configuration.screenHeightDp <= 620
    /**
     * Both conditions are needed: a font scale of 1.5 on a 360dp-wide screen counts, but the same
     * scale at 411dp does not, and neither does a 1.3 scale at 360dp.
     */
    val isLargeFont = context.resources.configuration.fontScale >= 1.50f && context.resources.configuration.screenWidthDp < 375
    val horizontalPadding = ViewUtils.dpToPx(context, 16)
    /**
     * This is the top gap between the lower rows: 22 on compact screens, otherwise 35.
     */
    val spacing = if (isCompact) 22 else 35

    val titleText = createLabel(R.id.detail_title)
    val subtitleText = createLabel(R.id.detail_subtitle)
    val divider = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.tint_divider_profile))
    }

    val detailText = createValueText()
    val valueText = createValueText().apply { id = R.id.detail_value }
    val primaryRow = createRow(R.string.booking_directions, detailText, 0, onDirections).apply { id = R.id.detail_row }

    val rootLayout = ViewUtils.verticalLayout(context).apply {
        val card = ViewUtils.verticalLayout(context).apply {
            background = ViewUtils.roundedBackground(context, R.color.card_background, 24, null)
            ViewUtils.addWithTopMargin(this, titleText, 0)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 1))
            params.marginStart = horizontalPadding
            params.marginEnd = horizontalPadding
            addView(divider, params)
            ViewUtils.addWithTopMargin(this, subtitleText, 0)
        }
        ViewUtils.addWithTopMargin(this, card, if (isCompact) 20 else 40)

        val hint = ViewUtils.textView(context, context.getString(R.string.booking_detail_tap), 13f, R.color.tint_key_signature).apply {
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
        ViewUtils.addWithTopMargin(this, hint, 8)
        ViewUtils.addWithTopMargin(this, primaryRow, if (isCompact) 16 else 23)
        ViewUtils.addWithTopMargin(
            this,
            createRow(R.string.booking_menu_get_directions, null, R.drawable.ic_map_directions_16, onMenuGetDirections),
            spacing
        )
        ViewUtils.addWithTopMargin(
            this,
            createRow(R.string.booking_unit, valueText, 0, null),
            spacing
        )
        val footer = ViewUtils.textView(context, context.getString(R.string.booking_unit_footer), 13f, R.color.tint_key_signature).apply {
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
        ViewUtils.addWithTopMargin(this, footer, 8)
    }

    fun createLabel(id: Int): TextView = ViewUtils.textView(context, "", 15f, R.color.tint_checkbox).apply {
        this.id = id
        val verticalPadding = ViewUtils.dpToPx(context, if (isCompact) 12 else 16)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun createValueText(): TextView = ViewUtils.textView(context, "", 17f, R.color.tint_key_signature).apply {
        // Stacked values align to the start under their title; side-by-side values sit at the end,
        // vertically centred.
        gravity = if (isLargeFont) Gravity.START else Gravity.END or Gravity.CENTER_VERTICAL
    }

    fun createRow(
        titleRes: Int,
        endText: TextView?,
        startIconRes: Int,
        action: (() -> Any?)?
    ): LinearLayout = LinearLayout(context).apply {
        // Large fonts on narrow screens put the value below its title
        val stacked = isLargeFont && endText != null
        orientation = if (stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = ViewUtils.dpToPx(context, if (isCompact) 48 else 52)
        val verticalPadding = ViewUtils.dpToPx(context, if (isCompact) 8 else 10)
        // Clickable rows get the selectable overlay drawable; the read-only row gets the same
        // rounded card background as the top card.
        background = if (action != null) context.getDrawable(R.drawable.selectable_overlay) else ViewUtils.roundedBackground(context, R.color.card_background, 24, null)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        val title = ViewUtils.textView(context, context.getString(titleRes), 17f, R.color.tint_checkbox)
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(startIconRes, 0, 0, 0)
        title.compoundDrawablePadding = ViewUtils.dpToPx(context, 12)

        // The chevron goes on the value text if there is one, else on the title. Setting compound
        // drawables replaces all four, so when the chevron lands on the title the start icon is
        // passed again to keep it.
        if (action != null) {
            (endText ?: title).setCompoundDrawablesRelativeWithIntrinsicBounds(if (endText == null) startIconRes else 0, 0, R.drawable.ic_chevron_14, 0)
            (endText ?: title).compoundDrawablePadding = ViewUtils.dpToPx(context, 8)
            setOnClickListener(ActionClickListener(1, object : Producer { override fun invoke(): Any? = action() }))
            // Kind 0 makes the row announce as a button that reads the title and value together.
            ViewCompat.setAccessibilityDelegate(this, NodeInfoDelegate(title, 0, endText))
        }

        if (stacked) {
            ViewUtils.addWithTopMargin(this, title, 0)
            // stacked is only true when endText is non-null, so this elvis never throws.
            ViewUtils.addWithTopMargin(this, endText ?: throw IllegalStateException("Required value was null."), 4)
        } else {
            // A zero width with weight 1 lets the title take all the space the wrapped value
            // leaves, which keeps the value at the end.
            addView(title, LinearLayout.LayoutParams(0, -2, 1f))
            endText?.let { addView(it, LinearLayout.LayoutParams(-2, -2).apply { marginStart = ViewUtils.dpToPx(context, 8) }) }
        }
    }

    fun getRoot(): LinearLayout = rootLayout

    fun bind(view: ProfileScreen) {
        ViewUtils.setTextOrHide(titleText, view.title)
        ViewUtils.setTextOrHide(subtitleText, view.subtitle)
        // The divider sits between the title and subtitle, so it follows the subtitle's
        // visibility.
        divider.visibility = if (subtitleText.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        detailText.text = view.detail
        // A null detail hides the whole directions row, not just its value text.
        primaryRow.visibility = if (view.detail == null) View.GONE else View.VISIBLE
        valueText.text = view.value
    }
}
