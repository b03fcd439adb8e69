/*
 * Routes one shared dialog click callback to several actions, with kind choosing the action and
 * target cast to the type that kind expects. Kind 0 runs an options panel's tertiary action, 1
 * runs the action paired with the clicked item, 2 cancels an update job, 3 prints a web page, and
 * any other kind confirms an invoice sheet.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.widget.Toast
import app.payment.ui.InvoiceSheetController
import app.update.SettingsBinder
import app.update.UpdateInstaller

internal class DialogClickHandler(
    val kind: Int,
    val target: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as OptionsPanel).tertiaryAction.invoke()
            // which is the clicked item's index, so the list must hold at least which + 1 pairs or
            // indexing throws.
            1 -> (target as List<Pair<*, () -> Unit>>)[which].second()
            2 -> (target as UpdateInstaller).job?.cancel()
            3 -> {
                val page = target as SettingsBinder
                val manager = page.context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
                val context = page.context
                val title = context.getString(2131690434)
                // With no print service available, a short toast is shown instead of printing.
                if (manager == null) {
                    Toast.makeText(context, 2131689617, Toast.LENGTH_SHORT).show()
                } else {
                    manager.print(
                        title,
                        (page.webView as WebView).createPrintDocumentAdapter(title),
                        PrintAttributes.Builder().build()
                    )
                }
            }
            else -> (target as InvoiceSheetController).onConfirm.invoke()
        }
    }
}
