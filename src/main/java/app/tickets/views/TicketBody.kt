/*
 * The scrolling body of the ticket details screen: a progress bar, the load-state block, the info
 * rows and the list of messages.
 */
package app.tickets.views

import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadingStateBinding

class TicketBody(
    @JvmField val progress: ProgressBar,
    @JvmField val loadingState: LoadingStateBinding,
    @JvmField val rows: LinearLayout,
    @JvmField val messages: RecyclerView,
)
