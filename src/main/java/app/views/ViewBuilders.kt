/*
 * The app.update.ViewUtils view builders as top-level functions, under the names the place details
 * binder imports from app.views: dp to pixels, layouts, texts (plain, styled, bulleted), buttons,
 * rounded backgrounds, colour parsing and adding a child below the previous one with a top margin.
 */
package app.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.update.ViewUtils

fun dpToPx(context: Context, dp: Int): Int = ViewUtils.dpToPx(context, dp)

fun verticalLayout(context: Context): LinearLayout = ViewUtils.createLinearLayout(context)

fun addWithTopMargin(layout: LinearLayout, view: View, topDp: Int) = ViewUtils.addWithTopMargin(layout, view, topDp)

/** A TextView; [defaults] is the default-argument mask ViewUtils.createText reads (8: theme colour, 16: not bold). */
fun textView(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
    ViewUtils.createText(context, text, size, colorRes, defaults)

fun styledTextView(context: Context, text: CharSequence, size: Float, colorRes: Int, bold: Boolean): TextView =
    ViewUtils.createText(context, text, size, colorRes, bold)

/** A 17 sp label in the theme's colour. */
fun plainTextView(context: Context, text: CharSequence): TextView = ViewUtils.createLabel(context, text)

/** A TextView of [size] sp in [colorRes] whose text starts with a bullet of that colour, 8 dp before the text. */
fun bulletTextView(size: Float, colorRes: Int, context: Context, text: CharSequence): TextView {
    val bulleted = SpannableString(text)
    val gap = ViewUtils.dpToPx(context, 8)
    bulleted.setSpan(BulletSpan(gap, ContextCompat.getColor(context, colorRes)), 0, bulleted.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ViewUtils.createText(context, bulleted, size, colorRes)
}

fun textButton(context: Context, text: CharSequence, size: Float): Button = ViewUtils.createButton(context, text, size)

fun roundedBackground(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
    ViewUtils.createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

/** The ARGB value of a "#RRGGBB" or "#AARRGGBB" string as an Int, or null when it is null or not a colour. */
fun parseColorOrNull(color: String?): Int? = ViewUtils.parseColor(color)?.toInt()
