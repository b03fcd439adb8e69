/*
 * The app.update.ViewUtils view helpers as extensions, under the names the app.ui2 screens call
 * unqualified: dp to pixels, theme colours, rounded surfaces, text and column builders, adding a
 * child below the previous one with a top margin, and accessibility heading and grouping.
 */
package app.ui2

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.update.ViewUtils

fun Context.dpToPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)

/** The colour [id] names: a theme attribute resolved against this context's theme, or a colour resource. */
fun Context.themeColor(id: Int): Int = ViewUtils.resolveColor(this, id)

/** A surface filled with [colorRes] and corners of [radiusDp]; with [strokeColorRes], a 1 dp outline. */
fun Context.contactsSurface(colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
    ViewUtils.createRoundedBackground(this, colorRes, radiusDp, strokeColorRes)

/** A TextView of [size] sp; a [colorRes] of 0 keeps the theme's text colour. */
fun Context.createText(text: CharSequence, size: Float, colorRes: Int = 0): TextView =
    ViewUtils.createText(this, text, size, colorRes)

/** The same; [defaults] is the default-argument mask ViewUtils.createText reads (8: theme colour, 16: not bold). */
fun Context.createTextView(text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
    ViewUtils.createText(this, text, size, colorRes, defaults)

fun Context.createTitleView(text: CharSequence): TextView = ViewUtils.createTitle(this, text)

fun Context.createTextButton(text: CharSequence, size: Float): Button = ViewUtils.createButton(this, text, size)

fun Context.createRoundedBackground(colorRes: Int, radiusDp: Int, strokeColorRes: Int? = null): GradientDrawable =
    ViewUtils.createRoundedBackground(this, colorRes, radiusDp, strokeColorRes)

fun Context.resolveColor(id: Int): Int = ViewUtils.resolveColor(this, id)

/** A vertical LinearLayout. */
fun createColumn(context: Context): LinearLayout = ViewUtils.createColumn(context)

fun Context.createColumnLayout(): LinearLayout = ViewUtils.createColumn(this)

/** Adds [view] at full width, [topDp] below the previous child. */
fun LinearLayout.addChild(view: View, topDp: Int) = ViewUtils.addWithTopMargin(this, view, topDp)

fun LinearLayout.addWithMargin(view: View, topDp: Int) = ViewUtils.addWithTopMargin(this, view, topDp)

/** Marks this view as an accessibility heading, or clears the mark. */
fun View.markAsHeading(heading: Boolean) = ViewUtils.setHeading(this, heading)

/** Lets a screen reader focus this row as one unit, reading its children together. */
fun View.markAsGroup() = ViewCompat.setScreenReaderFocusable(this, true)
fun Context.loadDrawable(id: Int): Drawable? = n.DrawableLoader.loadDrawable(this, id)

private val factIcons = intArrayOf(
    place.psycho.prototype.R.drawable.ic_fact_kind_0, place.psycho.prototype.R.drawable.ic_fact_kind_1,
    place.psycho.prototype.R.drawable.ic_fact_kind_2, place.psycho.prototype.R.drawable.ic_fact_kind_3,
    place.psycho.prototype.R.drawable.ic_fact_kind_4, place.psycho.prototype.R.drawable.ic_fact_kind_5,
    place.psycho.prototype.R.drawable.ic_fact_kind_6, place.psycho.prototype.R.drawable.ic_fact_kind_7,
    place.psycho.prototype.R.drawable.ic_fact_kind_8, place.psycho.prototype.R.drawable.ic_fact_kind_9,
    place.psycho.prototype.R.drawable.ic_fact_kind_10,
)

/**
 * One fact of a place card: its text after the kind's icon (ic_fact_kind_0 to _10, in the order
 * of FactItem.Kind), 14 sp.
 */
fun Context.createFactView(fact: app.model.FactItem): TextView = createTextView(fact.text, 14f, 0, 24).apply {
    setCompoundDrawablesRelativeWithIntrinsicBounds(factIcons[fact.kind.ordinal], 0, 0, 0)
    compoundDrawablePadding = dpToPx(4)
}

/** Ends a facts row: a screen reader reads the row (facts and walk time) as one unit. */
fun LinearLayout.finishLayout() = markAsGroup()

