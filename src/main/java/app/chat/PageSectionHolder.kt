/*
 * Sets up one section view for a problem type. It fills in the title, applies the default typeface
 * and a muted tint to the three action buttons, and routes toggles, text input and clicks to
 * listeners that receive this holder. The mutable fields hold per-section state that outside code
 * sets, and cancel stops the stored coroutine job.
 */
package app.chat

import place.psycho.prototype.R

import android.content.Context
import android.graphics.Typeface
import android.widget.CompoundButton
import android.widget.EditText
import android.view.View
import app.support.RoomProblemType
import app.ui.binding.ListLayoutBinding
import app.ui.binding.RecyclerScreenBinding
import app.cart2.InputWatcher
import app.ui.ToggleListener
import app.utils.ColorResolver
import kotlinx.coroutines.Job
import support.RoomProblemEntry

class PageSectionHolder(
    val context: RecyclerScreenBinding,
    val type: RoomProblemType,
    val binding: ListLayoutBinding
) {
    var initialized = false
    var pageCall: RoomProblemEntry? = null
    var job: Job? = null

    init {
        app.common.AppUtils.addViewTo(binding.rootLayout, "getRoot(...)", binding.rootLayout, binding.rootLayout)
        // The section's leading view is its check box (the binding types it as a plain View).
        val check = binding.leadingView as CompoundButton
        check.text = type.title
        val tf = Typeface.DEFAULT
        check.typeface = tf
        binding.titleText.typeface = tf
        val textColor = ColorResolver.resolve(context.context as Context, R.attr.appMutedCola)
        listOf(binding.primaryButton, binding.secondaryButton, binding.tertiaryButton)
            .filterNotNull().forEach {
                it.typeface = tf
                // mutate gives this button its own drawable state, so the tint does not spread to
                // other views that share the same drawable.
                it.compoundDrawablesRelative[0]?.mutate()?.setTint(textColor)
            }
        check.setOnCheckedChangeListener(ToggleListener(this, 3, context))
        (binding.searchField as EditText).addTextChangedListener(InputWatcher(this, 2, context))
        binding.firstActionButton.setOnClickListener(ExemptOption(context, this, 0))
        binding.secondActionButton.setOnClickListener(ExemptOption(context, this, 1))
        // The content area is shown only for countable types.
        binding.contentLayout.visibility = if (type.countable) View.VISIBLE else View.GONE
        // Throws ClassCastException if the callbacks are not the screen's RoomProblemActions.
        val actions = (context.callbacks as RoomProblemActions).actionsFor(type.code)
        binding.primaryButton.setOnClickListener(PhotoViewHolder(actions, 0))
        binding.secondaryButton.setOnClickListener(PhotoViewHolder(actions, 1))
        binding.tertiaryButton.setOnClickListener(PhotoViewHolder(actions, 2))
    }

    fun cancel() {
        // Does nothing when no job has been stored.
        job?.cancel(null)
    }
}
