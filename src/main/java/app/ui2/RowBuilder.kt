/*
 * Styles a VenueBinding's footer panel once, during construction, and afterwards builds rows and
 * labels that use the same context. The panel's three callbacks go straight to a ScreenBinding
 * kept in adapter. createRow and createLabel do not touch the panel. They share only context and
 * labelWidth, so every row built here lines up on a common label column.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.colors.ColorResolver
import app.coroutine.getAppComponent
import androidx.core.graphics.drawable.DrawableCompat as DrawableTints
import app.functions.Callback
import app.ui.binding.ControlPanelBinding
import app.ui.binding.ScreenBinding
import app.update.VenueBinding
import app.update.ViewUtils

/** Sets up the footer panel of a [VenueBinding] and builds rows and labels for it. */
class RowBuilder(
  @JvmField val venueBinding: VenueBinding,
  openAddress: Callback,
  trackWayIn: Callback,
  openDraleVel: Callback,
) {
  /**
   * Taken from the root view, so every dp conversion here uses that view's display metrics.
   */
  @JvmField val context: Context = (venueBinding.root as LinearLayout).context
  @JvmField val adapter: ScreenBinding
  /**
   * In createRow this splits into the icon column and its 8dp end margin.
   */
  @JvmField val labelWidth: Int

  init {
    val panel = venueBinding.footer as ControlPanelBinding
    adapter = ScreenBinding(panel, openAddress, trackWayIn, openDraleVel)
    labelWidth = ViewUtils.dp(context, 36)
    panel.secondaryText.minHeight = ViewUtils.dp(context, 48)
    val secondaryColor = ColorResolver.resolveColor(context, 2131034154)
    panel.tertiaryText.apply {
      setTextColor(secondaryColor)
      setTypeface(getAppComponent().typeface(), Typeface.ITALIC)
    }

    // Both buttons get the same height, text size, typeface and drawable padding; the toggle's
    // padding is then overridden to 16dp below.
    for (button in listOf(panel.collapseToggle, panel.actionButton)) {
      button.minimumHeight = ViewUtils.dp(context, 48)
      // minimumHeight is the View minimum and minHeight is the TextView one; setting both keeps
      // either from allowing a shorter button.
      button.minHeight = ViewUtils.dp(context, 48)
      button.textSize = 17f
      button.typeface = button.getAppComponent().typeface()
      button.compoundDrawablePadding = ViewUtils.dp(context, 12)
    }
    panel.collapseToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(2131165441, 0, 2131165422, 0)
    panel.collapseToggle.compoundDrawablePadding = ViewUtils.dp(context, 16)
  }

  /** Builds a row with a label column of [labelWidth], holding the optional icon, before [content]. */
  fun createRow(content: View, iconRes: Int?): LinearLayout {
    return LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      val labelColumn = FrameLayout(context)
      // Without an icon the column stays empty but keeps its width, so the content still lines up
      // with rows that have one.
      if (iconRes != null) {
        labelColumn.addView(
          ImageView(context).apply {
            setImageResource(iconRes)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
          },
          FrameLayout.LayoutParams(ViewUtils.dp(context, 20), ViewUtils.dp(context, 20), Gravity.TOP or Gravity.CENTER_HORIZONTAL),
        )
      }
      // Column width plus end margin adds up to labelWidth: 28dp + 8dp = 36dp.
      addView(
        labelColumn,
        LinearLayout.LayoutParams(labelWidth - ViewUtils.dp(context, 8), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
          marginEnd = ViewUtils.dp(context, 8)
        },
      )
      // Zero width with weight 1 gives the content all the width that is left.
      addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
  }

  /** A text item for a row with a start icon; the icon is tinted when [colorRes] is 2131034155. */
  fun createLabel(
    text: String,
    type: Int,
    colorRes: Int,
  ): TextView {
    return ViewUtils.flatText(context, text, 15f, colorRes, 16).apply {
      setCompoundDrawablesRelativeWithIntrinsicBounds(type, 0, 0, 0)
      compoundDrawablePadding = ViewUtils.dp(context, 4)
      if (colorRes == 2131034155) {
        // mutate keeps the tint from spreading to other users of the same drawable; icons of any
        // other color keep their own colors.
        val start = compoundDrawablesRelative[0].mutate()
        DrawableTints.setTint(start, ColorResolver.resolveColor(context, colorRes))
      }
    }
  }
}
