/*
 * Receives an int and passes holder.state a copy of the captured RepeatRule with one field
 * replaced. The captured rule itself is never updated, so each call starts from the same base
 * values.
 */
package app.calendar2

import app.booking3.MessagingViews
import app.booking4.RepeatRule

// mode 0 меняет every, любое другое значение — count.
class IntCallbackAction : (Int) -> Unit {
    override fun invoke(value: Int) = when (mode) {
        0 -> (holder.state as (RepeatRule) -> Unit)(dayInfo.copy(every = value))
        else -> (holder.state as (RepeatRule) -> Unit)(dayInfo.copy(count = value))
    }

    constructor(
        holder: MessagingViews,
        dayInfo: RepeatRule,
        mode: Int,
    ) {
        this.holder = holder
        this.dayInfo = dayInfo
        this.mode = mode
    }

    val holder: MessagingViews
    val dayInfo: RepeatRule
    val mode: Int
}
