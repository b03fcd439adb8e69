/*
 * Routes a view click to one action, picked by an integer code fixed at construction. The single
 * stored object is cast to whatever type that code expects. Most codes simply call the object as a
 * no-argument function. Others dismiss or close a screen, start a receipt export, send a message,
 * toggle a wallet row or open a month picker. If a code is paired with an object of another type,
 * the click throws a ClassCastException, so each code and its object must be created together.
 */
package app.booking5

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.billing.list.ReceiptExportTask
import app.booking3.MessagingViews
import app.booking3.Month
import app.booking3.Section
import app.booking4.ShiftDirection
import app.booking6.BookingDialogFragment
import app.booking6.MetroDialogFragment
import app.booking6.ScheduleAdapter
import app.booking6.SlotSectionView
import app.ui.binding.FragmentMainBinding
import app.screens.ClosableScreen
import app.update.ScreenState
import app.update.SettingsBinder
import app.update.VenueBinding
import androidx.recyclerview.widget.RecyclerView
import app.booking6.ScreenRenderer
import kotlinx.coroutines.launch
import place.psycho.prototype.BankActivity
import place.psycho.prototype.frameworks.ui.account.WalletCardRow

/** Click listener that runs one of several actions on [viewModel], chosen by [action]. */
class ClickDispatcher(
    val action: Int,
    val viewModel: Any,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            27 -> (viewModel as () -> Unit)()
            26 -> (viewModel as ClosableScreen).close()
            25 -> (viewModel as MetroDialogFragment).dismiss()
            // Builds a picker from the month headers in the schedule list. Each header keeps its
            // list index so a chosen entry can be mapped back to its position.
            24 -> (viewModel as RecyclerView).let { holder ->
                (holder.adapter as ScheduleAdapter).currentList.let { rawItems ->
                    val sections = rawItems.mapIndexedNotNull { index, item -> (item as? Month)?.let { Pair(index, it) } }
                    // This is -1 when there is no "past" section, and then every month gets the
                    // second suffix. Example: with "past" at index 5, a month at index 7 gets the
                    // first suffix and a month at index 2 gets the second.
                    val pastIndex = rawItems.indexOfFirst { it is Section && it.id == "past" }
                    val ctx = holder.context
                    val labels = sections.map { (index, month) ->
                        val suffix = if (pastIndex != -1 && index >= pastIndex) 2131689870 else 2131689873
                        "${month.title} \u00b7 ${ctx.getString(suffix)}"
                    }.toTypedArray<CharSequence>()
                    AlertDialog.Builder(ctx).setTitle(2131689864).setItems(labels, ChoiceClickListener(sections, 3, holder)).show()
                }
            }
            23 -> (viewModel as BookingDialogFragment).dismiss()
            // Order matters here. The pre-send callback runs and the input regains focus before
            // the text is read and passed to the send callback.
            // The note editor's views (MessagingViews kind 9): its handler is the pre-send
            // callback, its field the input, and its request the send callback.
            22 -> (viewModel as MessagingViews).also { views ->
                (views.secondary as () -> Unit)()
                val input = (views.context as FragmentMainBinding).nameInput
                input.requestFocus()
                val text = input.text.toString()
                (views.source as (Any?) -> Unit)(text)
            }
            21 -> (viewModel as SlotSectionView).onAction()
            20 -> (viewModel as () -> Unit)()
            // The booking card's room button (ScreenRenderer's footerButtonFour): the shown
            // booking's room goes to the renderer's callback. Nothing happens when no booking is
            // shown or it has no room.
            19 -> (viewModel as ScreenRenderer).let { renderer -> renderer.currentState?.roomID?.let { renderer.callbacks(it) } }
            18 -> (viewModel as (ShiftDirection) -> Unit)(ShiftDirection.FORWARD)
            17 -> (viewModel as () -> Unit)()
            16 -> (viewModel as () -> Unit)()
            15 -> (viewModel as () -> Unit)()
            // Starts an export only while attached and when no earlier export job is still active,
            // so repeated clicks don't launch overlapping exports. The delete button is disabled
            // first, and the new job is stored to gate later clicks.
            14 -> (viewModel as SettingsBinder).let { binder ->
                if (binder.attached) {
                    val job = binder.job
                    if (job == null || !job.isActive) {
                        val picture = (binder.webView as WebView).capturePicture()
                        binder.deleteButton.isEnabled = false
                        binder.job = binder.dialog.launch { ReceiptExportTask(binder, picture).export() }
                    }
                }
            }
            // The footer value reaches the header callback only when it is non-null.
            13 -> (viewModel as VenueBinding).let { toggle -> (toggle.footer as Long?)?.let { (toggle.header as (Long) -> Unit)(it) } }
            12 -> (viewModel as ScreenState).let { state -> state.onResult?.invoke() }
            11 -> (viewModel as () -> Unit)()
            10 -> (viewModel as () -> Unit)()
            9 -> (viewModel as () -> Unit)()
            8 -> WalletCardRow.toggle(viewModel as WalletCardRow)
            7 -> (viewModel as () -> Unit)()
            6 -> (viewModel as () -> Unit)()
            5 -> (viewModel as () -> Unit)()
            4 -> (viewModel as () -> Unit)()
            3 -> (viewModel as () -> Unit)()
            2 -> (viewModel as () -> Unit)()
            1 -> (viewModel as BookingHostFragment).hostModel().setPanelVisible(false)
            0 -> (viewModel as BankActivity).finishAndRemoveTask()
            else -> (viewModel as () -> Unit)()
        }
    }
}
