/*
 * The app's three Nunito Sans faces (regular, semibold, bold), each loaded once on first use by
 * IconResourceProvider, under the role names the views ask for, and a walk that puts them on a
 * view tree: a TextView drawn bold gets the bold face, any other the regular one.
 */
package app.booking5

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class AppTypefaces(context: Context) {
    private val regular = lazy(IconResourceProvider(context, 0))
    private val semibold = lazy(IconResourceProvider(context, 1))
    private val bold = lazy(IconResourceProvider(context, 2))

    val regularTypeface: Typeface get() = regular.value as Typeface
    val buttonTypeface: Typeface get() = semibold.value as Typeface
    val boldTypeface: Typeface get() = bold.value as Typeface

    fun regularTypeface(): Typeface = regularTypeface
    fun buttonTypeface(): Typeface = buttonTypeface
    fun boldTypeface(): Typeface = boldTypeface
    fun titleTypeface(): Typeface = boldTypeface
    // The heading and body faces, as the room page's price card (BookingState) names them.
    fun heading(): Typeface = boldTypeface
    fun body(): Typeface = regularTypeface
    fun headingTypeface(): Typeface = boldTypeface
    fun sectionTypeface(): Typeface = boldTypeface
    fun typeface(): Typeface = regularTypeface
    fun getTypeface(): Typeface = regularTypeface
    fun getCalendarTypeface(): Typeface = regularTypeface
    // The role names StateBinder's sheets ask for: medium and semibold are the semibold face,
    // display the bold one.
    fun medium(): Typeface = buttonTypeface
    fun semibold(): Typeface = buttonTypeface
    fun display(): Typeface = boldTypeface

    /** Puts the app's faces on [view] and every TextView below it. */
    fun applyTypeface(view: View) {
        if (view is TextView) applyStyle(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) applyTypeface(view.getChildAt(i))
    }

    fun applyTo(view: View) = applyTypeface(view)

    fun applyTypefaces(view: View) = applyTypeface(view)

    fun inject(view: View) = applyTypeface(view)

    fun applyStyle(textView: TextView) {
        textView.typeface = if (textView.typeface?.isBold == true) boldTypeface else regularTypeface
    }

    companion object {
        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            val focus = activity.currentFocus ?: return
            activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(focus.windowToken, 0)
        }
    }
}
