/*
 * Immutable state of passport page picking: the result loaded for each page, the page in progress
 * and the last failure.
 */
package app.account

import app.account2.PickerError
import app.account2.PickerResult
import app.registration.PageData

data class PassportDraft(
    val pages: Map<PageData, PickerResult> = emptyMap(),
    // Page whose content is currently being picked, or null when none is.
    val choosing: PageData? = null,
    // Why the last page load failed, if it did.
    val problem: PickerError? = null,
)
