/*
 * The app's typefaces (Nunito Sans regular, semibold and bold from res/font), loaded on first use,
 * and the walk that puts them on every TextView of a view tree: bold text gets the bold face, all
 * other text the regular one, keeping an italic style. PrototypeApp holds one for the whole app.
 */
package app.booking5

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import place.psycho.prototype.R

class AppTypefaces(context: Context) {
    private val appContext = context.applicationContext ?: context

    private val regular: Typeface by lazy { load(R.font.nunito_sans_regular, Typeface.NORMAL) }
    private val semibold: Typeface by lazy { load(R.font.nunito_sans_semibold, Typeface.NORMAL) }
    private val bold: Typeface by lazy { load(R.font.nunito_sans_bold, Typeface.BOLD) }

    private fun load(id: Int, fallbackStyle: Int): Typeface =
        ResourcesCompat.getFont(appContext, id) ?: Typeface.defaultFromStyle(fallbackStyle)

    fun regular(): Typeface = regular

    fun medium(): Typeface = semibold

    fun regularTypeface(): Typeface = regular

    fun boldTypeface(): Typeface = bold

    fun buttonTypeface(): Typeface = semibold

    fun headingTypeface(): Typeface = bold

    fun titleTypeface(): Typeface = bold

    fun sectionTypeface(): Typeface = semibold

    /** Puts the app's typefaces on [view] and every TextView below it. */
    fun applyTypeface(view: View) {
        if (view is TextView) {
            val style = view.typeface?.style ?: Typeface.NORMAL
            val face = if (style and Typeface.BOLD != 0) bold else regular
            view.setTypeface(face, style and Typeface.ITALIC)
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) applyTypeface(view.getChildAt(index))
        }
    }

    fun applyTo(view: View) = applyTypeface(view)
}
