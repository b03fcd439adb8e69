/*
 * The loading dialog's load (ScreenBinding.reload): asks the EntrySource (inflater slot) for the
 * rows, then replaces the spinner in the content (root) with one row per entry; a tap tells the
 * ScreenHost (context slot) and closes the dialog (state). A failed load shows the error text and
 * a retry row that reloads. continuation is the caller's, unused (the compiled form's slot).
 */
package controls

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ScreenBinding
import app.update.ViewUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import place.psycho.prototype.R
import screens.ScreenHost
import kotlin.coroutines.Continuation

class LoadEntriesTask(
    private val binding: ScreenBinding,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val container = binding.root as LinearLayout
        val context = binding.primary as Context
        val entries = try {
            (binding.inflater as EntrySource).loadEntries()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            container.removeAllViews()
            container.addView(row(context, context.getString(R.string.title_error)))
            container.addView(row(context, context.getString(R.string.action_retry)).apply {
                setOnClickListener { binding.reload() }
            })
            return
        }
        container.removeAllViews()
        entries.forEachIndexed { index, entry ->
            container.addView(row(context, entry).apply {
                setOnClickListener {
                    (binding.context as ScreenHost).onEntryChosen(index, entry)
                    (binding.state as Dialog?)?.dismiss()
                }
            })
        }
    }

    private fun row(context: Context, text: String): TextView = TextView(context).apply {
        this.text = text
        textSize = 16f
        minHeight = ViewUtils.dpToPx(context, 48)
        gravity = android.view.Gravity.CENTER_VERTICAL
        val pad = ViewUtils.dpToPx(context, 16)
        setPadding(pad, 0, pad, 0)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}
