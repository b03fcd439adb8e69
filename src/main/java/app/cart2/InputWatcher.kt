/*
 * Watches a text field, with the kind fixed at construction. Kind 2: the comment field of a room
 * problem section (PageSectionHolder), whose text goes to the screen's comment action with the
 * problem type's code, as the section's toggle goes to its choose action, and only while the
 * section's initialized flag is unset. Other kinds come in with their callers.
 */
package app.cart2

import android.text.Editable
import android.text.TextWatcher
import app.chat.PageSectionHolder
import app.chat.RoomProblemActions
import app.ui.binding.RecyclerScreenBinding

class InputWatcher(
    private val owner: Any?,
    private val kind: Int,
    private val target: Any?,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            2 -> {
                val section = owner as PageSectionHolder
                if (!section.initialized) {
                    ((target as RecyclerScreenBinding).callbacks as RoomProblemActions).comment
                        .invoke(section.type.code, s?.toString().orEmpty())
                }
            }
            // The rating form's comment field (app.ui2.CacheEditor): the text goes to its callback.
            1 -> (target as app.booking2.FunctionReferenceDispatcher).invoke(s?.toString().orEmpty())
            else -> throw IllegalArgumentException("InputWatcher kind $kind")
        }
    }
}
