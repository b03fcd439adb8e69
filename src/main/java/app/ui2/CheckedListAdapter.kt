/*
 * Styles each row of the framework multiple-choice list with the app's regular typeface, text size
 * 17 and a fixed colour. In the owner's search mode, it also sets a 52 dp minimum height, 16 dp
 * start and end padding, and its own check mark.
 */
package app.ui2

import place.psycho.prototype.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import app.coroutine.AppUtils
import app.theme.ColorResolver
import app.update.ViewUtils

class CheckedListAdapter(
    val owner: SelectionDialog,
    context: Context,
    items: ArrayList<Any>,
) : ArrayAdapter<Any>(
    context,
    android.R.layout.simple_list_item_multiple_choice,
    items,
) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The framework row is reused through convertView, so all styling is reapplied on every
        // call.
        val view = super.getView(position, convertView, parent) as CheckedTextView
        view.typeface = AppUtils.getAppComponent(view).regularTypeface()
        view.textSize = 17f
        view.setTextColor(ColorResolver.resolve(view.context, R.color.chat_checked))
        if (owner.searchMode) {
            view.minimumHeight = ViewUtils.dpToPx(view.context, 52)
            view.setPaddingRelative(ViewUtils.dpToPx(view.context, 16), 0, ViewUtils.dpToPx(view.context, 16), 0)
            view.setCheckMarkDrawable(R.drawable.placeholder)
        }
        return view
    }
}
