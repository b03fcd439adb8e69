/*
 * Shares a text through the system share sheet, under the chooser title given
 * (DraleVelDialog's share button: the document's title and link).
 */
package app.booking6

import android.content.Context
import android.content.Intent

class ShareSheet(private val context: Context) {
    fun share(text: String, title: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, title)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
