/*
 * A tap on a fact of the centre details (code 8): a fact with a link opens it; otherwise its
 * details are shown in a dialog titled with the fact.
 */
package app.details.facts

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.details.PlaceDetailsController
import app.model.FactItem

class FactClick(
    private val item: FactItem,
    private val controller: PlaceDetailsController,
    private val view: TextView,
    private val code: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (code != 8) return
        val link = item.link
        if (link != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { controller.context.startActivity(intent) }
            return
        }
        AlertDialog.Builder(view.context)
            .setTitle(item.text)
            .setMessage(item.details.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
