/*
 * Copies a text to the clipboard under a label, as the copy buttons call it (CopyClickListener,
 * LinkClickListener). With showToast the labelResId text is shown as a toast where the system
 * gives no confirmation of its own (the first form in SupportUtilsKt); without it the caller gives
 * its own feedback (CopyClickListener changes its button's text).
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun copyToClipboard(context: Context, label: String, text: String, showToast: Boolean = true, labelResId: Int) {
    if (showToast) {
        kotlin.jvm.internal.copyToClipboard(context, label, text, false, labelResId)
    } else {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
