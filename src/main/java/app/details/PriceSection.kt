/*
 * The price section of a centre's details: its holder (groups, the map card below them, totals),
 * a table of room prices, and builders for its labels and cards.
 */
package app.details

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.MapCardBinding
import app.ui.kit.ViewKit

class PriceSection(val context: Context, val holder: Holder, val table: PriceTable) {

    class Holder(val groups: LinearLayout, val mapCard: MapCardBinding, val totals: LinearLayout)

    /** Rows of name and price; hidden when empty. */
    class PriceTable(private val container: LinearLayout) {
        fun show(rows: List<Pair<String, String>>) {
            container.removeAllViews()
            container.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
            for ((name, price) in rows) {
                val row = LinearLayout(container.context)
                row.orientation = LinearLayout.HORIZONTAL
                row.addView(ViewKit.textView(container.context, name, 15f), LinearLayout.LayoutParams(0, -2, 1f))
                val priceView = ViewKit.textView(container.context, price, 15f)
                priceView.fontFeatureSettings = "'tnum'"
                row.addView(priceView)
                ViewKit.addWithTopMargin(container, row, if (container.childCount == 0) 0 else 8)
            }
        }
    }

    /** A 15 sp label with a leading icon in the given text colour. */
    fun label(text: CharSequence, iconRes: Int, colorRes: Int): TextView {
        val view = ViewKit.textView(context, text, 15f, colorRes)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        return view
    }

    /** A padded card around [content], on [backgroundRes] when given. */
    fun card(content: View, backgroundRes: Int?): LinearLayout {
        val card = ViewKit.verticalLayout(context)
        if (backgroundRes != null) card.setBackgroundResource(backgroundRes)
        val padding = ViewKit.dp(context, 16)
        card.setPadding(padding, padding, padding, padding)
        card.addView(content, LinearLayout.LayoutParams(-1, -2))
        return card
    }
}
