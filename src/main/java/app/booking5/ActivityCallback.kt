/*
 * Handles two activity callbacks, chosen by kind: kind 0 launches the given Intent, and every
 * other kind handles a close request. On a close request it first dismisses a shown prompt or the
 * invoice sheet. Otherwise it checks the problem, search-wish and new-ticket screens, each only
 * when that screen is current. It ignores the request while one of them is submitting, asks for
 * confirmation when there is unsaved input, and closes the view model in all other cases.
 */
package app.booking5

import android.app.AlertDialog
import android.content.Intent
import app.navigation.AppScreen
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R

/**
 * kind 0 means launch; any other value means close.
 */
class ActivityCallback(
    val activity: MainActivity,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
            // value must be an Intent here; any other type throws ClassCastException.
            val request = value as Intent
            activity.activityLauncher.launch(request)
            Unit
        }

        else -> {
            // At most one layer is removed per call: first a shown prompt, then the invoice sheet,
            // then the screen itself.
            val promptController = activity.promptController
            if (promptController != null) {
                promptController.dismiss()
            } else if (activity.invoiceSheet?.isVisible == true) {
                activity.invoiceSheet?.isVisible = false
            } else {
                A1.h_2.F(activity)
                val problemState = if (activity.viewModel.uiState.value.screen() == AppScreen.ROOM_PROBLEM) {
                    activity.viewModel.problemModel().readState.value
                } else {
                    null
                }
                val searchWishState = if (activity.viewModel.uiState.value.screen() == AppScreen.SEARCH_WISH) {
                    activity.viewModel.wishState.value
                } else {
                    null
                }
                val ticketState = activity.viewModel.supportViewModel.stateSource.value
                // Only a ticket that has not been created yet counts as an open draft; its text and
                // photos are in the composer.
                val newTicketState = if (activity.viewModel.uiState.value.screen() != AppScreen.NEW_TICKET ||
                    ticketState.draft.created != null
                ) {
                    null
                } else {
                    ticketState
                }
                val unsavedForm = newTicketState?.composer
                // While a submission is in progress the request does nothing, so the screen is
                // never closed under a running submit.
                if ((searchWishState?.sending == true) || (problemState?.sending == true) ||
                    (unsavedForm?.sending == true)
                ) {
                    Unit
                } else if ((unsavedForm != null) &&
                    (!unsavedForm.text.isBlank() || unsavedForm.photos.isNotEmpty())
                ) {
                    // A ticket draft counts as unsaved when it has a non-blank text or any photo. The positive button passes kind 0 to
                    // ConfirmCloseListener.
                    val dialog = AlertDialog.Builder(activity)
                        .setTitle(R.string.prompt_unsaved_changes_title)
                        .setMessage(R.string.prompt_unsaved_changes_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.prompt_reset, ConfirmCloseListener(activity, 0))
                        .create()
                    dialog.setOnShowListener(DialogButtonColorListener(dialog))
                    dialog.show()
                } else if (((problemState != null)
                        && (problemState.sent == null)
                        && (problemState.chosen.isNotEmpty() || !problemState.description.isBlank()))
                    || ((searchWishState != null) && !searchWishState.done && !searchWishState.text.isBlank())
                ) {
                    // Shown for a problem report not yet sent with some description or chosen
                    // problems, or for an unsaved non-blank search query. The positive button
                    // uses ConfirmCloseListener with kind 1.
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.prompt_close_title)
                        .setNegativeButton(R.string.prompt_close_resume, null)
                        .setPositiveButton(R.string.prompt_close_close, ConfirmCloseListener(activity, 1))
                        .show()
                } else {
                    // Nothing is unsaved or in progress, so the view model closes right away.
                    activity.viewModel.close()
                }
            }
            Unit
        }
    }
}
