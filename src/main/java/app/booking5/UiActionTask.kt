/*
 * A no-argument UI action whose kind, fixed at construction, picks what it does with its owner and
 * the two values it was given. Kind 3: the payment sheet's "show more" button of a method group,
 * which shows or hides the group's extra items and remembers the choice by the group's title, so
 * a rebuild of the sheet keeps them open. Other kinds come in with their callers.
 */
package app.booking5

import android.view.View
import app.payment.model.Group
import app.payment.ui.PaymentSheetRenderer

class UiActionTask(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            3 -> {
                val renderer = owner as PaymentSheetRenderer
                val group = first as Group
                val extras = second as View
                // The title is the key addGroup reads back on the next rebuild.
                if (!renderer.expandedGroups.remove(group.title)) renderer.expandedGroups.add(group.title)
                extras.visibility = if (group.title in renderer.expandedGroups) View.VISIBLE else View.GONE
            }
            else -> throw IllegalArgumentException("UiActionTask kind $kind")
        }
        return Unit
    }
}
