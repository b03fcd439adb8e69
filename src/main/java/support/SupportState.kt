/*
 * Combines the list, thread, draft, composer and unread parts into one value; every part starts
 * empty, and both unread flags start false.
 */
package support

import app.support.UnreadInfo

data class SupportState(
    val list: SupportContent = SupportContent(),
    val thread: SupportContent = SupportContent(),
    val draft: SupportDraftState = SupportDraftState(),
    val composer: TicketComposerState = TicketComposerState(),
    val unread: UnreadInfo = UnreadInfo(false, false),
    // The refund the open ticket offers while it is pending; null when none is offered.
    val refundOffer: common.Money? = null,
    // The support panel shown expanded (SupportViewModel.setExpanded).
    val expanded: Boolean = false,
)
