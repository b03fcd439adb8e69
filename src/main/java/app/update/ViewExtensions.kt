/*
 * The ViewUtils helpers as top-level functions and extensions, under the names the map adapters
 * and renderers import from app.update: dp to pixels, layouts, texts, buttons, rounded backgrounds,
 * colour parsing and adding a child below the previous one with a top margin.
 */
package app.update

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** [dp] density-independent pixels in pixels of this context's display. */
fun Context.dp(dp: Int): Int = ViewUtils.dpToPx(this, dp)

fun Context.toPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)

/** Adds [view] at full width, [topDp] below the previous child (callers pass a margin, not a visibility). */
fun LinearLayout.addViewWithVisibility(view: View, topDp: Int) = ViewUtils.addWithTopMargin(this, view, topDp)

fun LinearLayout.addChild(view: View, topDp: Int) = ViewUtils.addWithTopMargin(this, view, topDp)

/** A vertical LinearLayout. */
fun linearLayout(context: Context): LinearLayout = ViewUtils.createLinearLayout(context)

fun Context.createContainer(): LinearLayout = ViewUtils.createLinearLayout(this)

/** A TextView; [defaults] is the default-argument mask ViewUtils.createText reads (8: theme colour, 16: not bold). */
fun createLabel(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
    ViewUtils.createText(context, text, size, colorRes, defaults)

fun Context.createText(text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
    ViewUtils.createText(this, text, size, colorRes, defaults)

fun Context.createTitleText(text: CharSequence): TextView = ViewUtils.createTitle(this, text)

fun Context.createButton(text: CharSequence, size: Float): Button = ViewUtils.createButton(this, text, size)

fun createTextButton(context: Context, text: CharSequence, size: Float): Button = ViewUtils.createButton(context, text, size)

fun createRoundedBackground(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
    ViewUtils.createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

fun Context.roundedDrawable(colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
    ViewUtils.createRoundedBackground(this, colorRes, radiusDp, strokeColorRes)

/** The ARGB value of a "#RRGGBB" or "#AARRGGBB" string, or null when it is null or not a colour. */
fun parseColor(color: String?): Long? = ViewUtils.parseColor(color)

/** Shows [text] in [view], or hides the view (GONE) when the text is null. */
fun setTextOrGone(view: TextView, text: CharSequence?) = ViewUtils.setTextOrHide(view, text)
