/*
 * The callbacks of the identity-verification card (AuthPromptLayout): scan the document with the
 * camera, pick an image for a field (without a camera), continue with the captured pages, and the
 * four actions of a page row's menu (PageDataAction kinds 0-3: take a photo, choose a file, choose
 * a photo, remove). The card passes itself to the first three so one callback can serve several
 * cards.
 */
package app.ui

import app.model2.FormField
import app.registration.PageData

class BookingState(
    @JvmField val onScanRequested: (BookingState) -> Unit,
    @JvmField val onPick: (BookingState, FormField) -> Unit,
    @JvmField val onContinue: (BookingState) -> Unit,
    @JvmField val onEdit: (PageData) -> Unit,
    @JvmField val onShare: (PageData) -> Unit,
    @JvmField val onSelect: (PageData) -> Unit,
    @JvmField val onDelete: (PageData) -> Unit,
) {
    // The card's two own actions without an argument, as its menu (MenuClickListener kinds 0 and
    // 1) runs them: the document scan, then continuing with the captured pages.
    @JvmField val onPrimary: () -> Unit = { onScanRequested(this) }
    @JvmField val onSecondary: () -> Unit = { onContinue(this) }
}
