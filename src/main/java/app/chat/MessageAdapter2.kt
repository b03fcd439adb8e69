/*
 * Shows chat rows as message bubbles, each with its day header, text, time and a list of
 * attachment views. Binding rebuilds the attachment views and stores each attachment, paired with
 * its preview ImageView, in the holder. A coroutine on the main thread then loads the previews for
 * that list. The load starts only while the view is attached and is cancelled on every rebind,
 * detach and recycle, so a reused holder never receives bitmaps meant for an earlier row.
 */
package app.chat

import place.psycho.prototype.R

import android.view.Gravity.END
import android.view.Gravity.START
import android.view.LayoutInflater.from
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBindings
import app.billing2.BindingHolder
import app.booking5.ItemComparator
import app.booking5.LoadBitmapContinuation
import app.booking6.ActionClickListener3
import app.support.SupportChatAttachment
import tickets.ChatRow
import app.update.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.CoroutineScope

private val DIFF_CALLBACK = ItemComparator<ChatRow>(9)

internal class MessageAdapter2(
        private val host: CoroutineScope,
        internal val loader: LoadBitmapContinuation,
        internal val openFile: (SupportChatAttachment) -> Unit
) : ListAdapter<ChatRow, ViewHolder>(DIFF_CALLBACK) {
    /**
     * The jobs cancelled together by [cancelAllJobs].
     */
    @JvmField
    internal val pendingJobs = mutableSetOf<Job>()
    /**
     * Lets only one preview load run at a time.
     */
    internal val mutex = Mutex()

    // Each required child view is looked up by ID, and a missing one fails at once with its
    // resource name rather than later at bind time.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = from(parent.context).inflate(R.layout.chat_item_container, parent, false)
        val message = ViewBindings.findChildViewById<LinearLayout>(view, R.id.message)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.message)}")
        val day = ViewBindings.findChildViewById<TextView>(view, R.id.day)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.day)}")
        val files = ViewBindings.findChildViewById<LinearLayout>(view, R.id.files)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.files)}")
        val text = ViewBindings.findChildViewById<TextView>(view, R.id.text)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.text)}")
        val time = ViewBindings.findChildViewById<TextView>(view, R.id.time)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.time)}")
        // The inflated root must itself be a LinearLayout, or this cast throws.
        val content = view as LinearLayout
        return ChatViewHolder(BindingHolder(content, message, day, files, text, time, 3))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        (viewHolder as ChatViewHolder).run {
            // A load still running for the row this holder showed before would otherwise write its
            // bitmaps into the views rebuilt below.
            job?.cancel(null)
            job = null
            binding.run {
                val context = content.context
                val pixels = context.resources.displayMetrics.density
                // 74 dp of margin is converted to pixels: at density 2.0 that is 148 px, so on a
                // 1080 px wide screen the text and file names are capped at 932 px.
                val textMargin = (74 * pixels).toInt()
                val maxTextWidth = context.resources.displayMetrics.widthPixels - textMargin
                val item = getItem(position)
                day.text = item.day
                day.visibility = if (item.day == null) GONE else VISIBLE
                ViewUtils.setHeading(day, true)
                val params = message.layoutParams as LinearLayout.LayoutParams
                // Operator messages sit at the start of the row and the user's own at the end,
                // each with its own bubble background.
                params.gravity = if (item.fromOperator) START else END
                message.layoutParams = params
                message.setBackgroundResource(if (item.fromOperator) R.drawable.support_from_him else R.drawable.support_from_me)
                text.maxWidth = maxTextWidth
                text.text = item.text
                text.visibility = if (item.text.isEmpty()) GONE else VISIBLE
                time.text = item.time
                // Attachment views are rebuilt from scratch on every bind, so views from the
                // previous row never linger.
                files.removeAllViews()
                // This list replaces the previous one, so loadImages only walks the attachments of
                // the current row.
                items = item.files.map { file ->
                    val attachment = from(context).inflate(R.layout.attachment_container, files, false)
                    files.addView(attachment)
                    val (name, preview) = attachment.run {
                        ViewBindings.findChildViewById<TextView>(this, R.id.name) to
                                ViewBindings.findChildViewById<ImageView>(this, R.id.image)
                    }
                    when {
                        name == null -> throw NullPointerException("Missing required view with ID: ${attachment.resources.getResourceName(R.id.name)}")
                        preview == null -> throw NullPointerException("Missing required view with ID: ${attachment.resources.getResourceName(R.id.image)}")
                        else -> {
                            name.text = file.name
                            name.maxWidth = maxTextWidth
                            attachment.setOnClickListener(ActionClickListener3(this@MessageAdapter2, 19, file))
                            file to preview
                        }
                    }
                }
                // A detached view gets its load from onViewAttachedToWindow instead.
                if (content.isAttachedToWindow) loadItems()
            }
        }
    }

    // Attaching resumes preview loading and detaching stops it, so only rows on screen load.
    override fun onViewAttachedToWindow(viewHolder: ViewHolder) = (viewHolder as ChatViewHolder).loadItems()

    override fun onViewDetachedFromWindow(viewHolder: ViewHolder) = (viewHolder as ChatViewHolder).cleanupBeforeReuse()

    override fun onViewRecycled(holder: ViewHolder) = (holder as ChatViewHolder).cleanupBeforeReuse()

    // Cancels over a copy of the set, so the set may change while jobs are being cancelled.
    fun cancelAllJobs() {
        pendingJobs.toList().forEach { it.cancel(null) }
    }

    /**
     * A wrapper over a single chat message view
     */
    internal inner class ChatViewHolder(val binding: BindingHolder) : ViewHolder(binding.content) {
        /**
         * This is a cancellation for the on-going coroutine
         */
        var job: Job? = null
        /**
         * The attachments of the bound message paired with their preview views
         */
        var items: List<Pair<SupportChatAttachment, ImageView>> = emptyList()

        /**
         * Starts loading the previews of the bound attachments, replacing a load in progress
         */
        @Suppress("OPT_IN_USAGE")
        fun loadItems() {
            // GlobalScope ties the coroutine to no lifecycle, so every load must be cancelled here
            // or in cleanupBeforeReuse; cancelling first keeps at most one load per holder.
            job?.cancel(null)
            job = null
            job = GlobalScope.launch(Dispatchers.Main) { loadImages(this@ChatViewHolder) }
        }

        /**
         * Cancels the preview loading of this holder
         */
        fun cleanupBeforeReuse() {
            job?.cancel(null)
            job = null
        }
    }

    /** The scope the Java row holder (ItemViewHolder) launches its preview loads on. */
    @JvmField
    internal val scope: CoroutineScope = host
}
