/*
 * Binds TicketMessageItem entries to chat message rows, using a DiffUtil callback supplied by the
 * caller. The first flag adds a top margin, rounds the top corners and hides the border view; the
 * last flag rounds the bottom corners. onCreateViewHolder builds the ScreenBinding, and
 * onBindViewHolder fills it and rebuilds the photo buttons only when the list changes.
 */
package app.chat

import place.psycho.prototype.R

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import app.booking6.ActionClickListener3
import app.coroutine.AppUtils
import app.update.addChild
import app.update.createButton
import app.update.dp
import app.ui.binding.ScreenBinding

internal class MessageAdapter(callback: DiffUtil.ItemCallback<TicketMessageItem>) :
    ListAdapter<TicketMessageItem, MessageViewHolder>(callback) {

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = getItem(position)
        val (message, first, last) = item
        val context = holder.context
        val margin = if (first) {
            context.resources.getDimensionPixelSize(R.dimen.default_margin).toInt()
        } else {
            0
        }
        // Layout params are updated only when the margin differs, which avoids a new layout
        // request on every rebind.
        val row = holder.binding.root as View
        if ((row.layoutParams as ViewGroup.MarginLayoutParams).topMargin != margin) {
            row.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = margin
            }
        }
        row.background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.surface))
            val radius = context.dp(24).toFloat()
            val tl = if (first) {
                radius
            } else {
                0f
            }
            val bl = if (last) {
                radius
            } else {
                0f
            }
            // GradientDrawable takes x,y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left. For example, a lone message that is both first and last
            // gets 24dp on all four corners, while a middle one gets square corners.
            cornerRadii = floatArrayOf(tl, tl, tl, tl, bl, bl, bl, bl)
        }
        val icon = if (first) {
            View.GONE
        } else {
            View.VISIBLE
        }
        (holder.binding.helper as View).visibility = icon
        (holder.binding.inflater as TextView).text = message.author
        val date = holder.binding.primary as TextView
        date.text = message.date
        date.visibility = if (message.date == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val text = holder.binding.result as TextView
        val content = message.message
        text.visibility = if (content.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Skips setting identical text on rebind.
        if (text.text.toString() != content) text.text = content
        // holder.actions caches the last list bound to this holder, so rebinding the same photos
        // keeps the existing buttons. A different list clears the container and adds one button,
        // at least 48dp high, per link.
        if (holder.actions != message.photos) {
            holder.actions = message.photos
            val container = holder.binding.dialog as LinearLayout
            container.removeAllViews()
            holder.actions.forEach { value ->
                val button = context.createButton(value.title, 14f).apply {
                    typeface = AppUtils.getAppComponent(this).getTypeface()
                    minimumHeight = context.dp(48)
                    setTextColor(ContextCompat.getColor(context, R.color.accent))
                    setOnClickListener(ActionClickListener3(holder, 23, value))
                }
                container.addChild(button, 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; the root must
        // be a LinearLayout for the cast below.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ticket_chat_message_item, parent, false)

        // A required child view that is absent fails with its resource name.
        fun missing(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The binding's field names do not match the views. inflater holds the author text,
        // primary the date, helper the border, state the primary row, dialog the content row and
        // result the message text; MessageViewHolder and onBindViewHolder both rely on this
        // mapping.
        val date = ViewBindings.findChildViewById<TextView>(view, R.id.ticket_message_author_text)
            ?: throw missing(R.id.ticket_message_author_text)
        val dialog = ViewBindings.findChildViewById<TextView>(view, R.id.ticket_message_date_text)
            ?: throw missing(R.id.ticket_message_date_text)
        val screen = ViewBindings.findChildViewById<View>(view, R.id.ticket_message_border)
            ?: throw missing(R.id.ticket_message_border)
        val display = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ticket_message_primary)
            ?: throw missing(R.id.ticket_message_primary)
        val state = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ticket_message_content_row)
            ?: throw missing(R.id.ticket_message_content_row)
        val recycler = ViewBindings.findChildViewById<TextView>(view, R.id.ticket_message_text_text)
            ?: throw missing(R.id.ticket_message_text_text)
        val binding = ScreenBinding(
            root = view as LinearLayout,
            inflater = date,
            primary = dialog,
            helper = screen,
            state = display,
            dialog = state,
            result = recycler,
        )
        return MessageViewHolder(binding)
    }
}
