/*
 * Reacts to finished text edits on many screens, with kind choosing which screen target is and
 * what the edit updates: a keys draft, form saves, phone or email code entry, search, notes, plan
 * email validity or descriptions. The secondary constructor wraps a plain string callback as kind
 * 9, which falls through to the else branch. Only afterTextChanged does any work.
 */
package app.ui

import android.text.Editable
import android.text.TextWatcher
import app.booking6.ItemListBinder
import app.booking5.AppViewModel
import app.account.ContactChannel
import app.chat.ChatPanel
import app.chat.RoomProblemActions
import tickets.RoomProblemViewModel
import app.booking3.MessagingViews
import app.booking.state.Plan
import app.ui.binding.RecyclerScreenBinding
import app.ui.VerifyCodeScreen
import app.ui.SearchFormBinder
import app.ui.SignupFormView
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.flow.update
import app.utils.normalizeCode
import app.navigation.AppScreen

internal class TextChangeWatcher(
    val kind: Int,
    val target: Any
) : TextWatcher {

    constructor(onChanged: (String) -> Unit) : this(9, onChanged as Any)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(text: Editable?) {
        when (kind) {
            0 -> {
                val presenter = (target as InputDialogFragment).viewModel.keysPresenter()
                val draft = text?.toString().orEmpty()
                val current = presenter.state.value
                // While a save is in progress, the draft is not written to state. Otherwise the
                // error is cleared and the normalized draft is stored.
                if (!current.adding) {
                    presenter.stateFlow.value = current.copy(error = null, draft = draft.normalizeCode())
                }
            }
            1 -> {
                val screen = target as ProfileFormBinder
                // Changes made while loading are skipped. Otherwise state is refreshed before the
                // built value is saved.
                if (screen.loading) return
                screen.refreshButtons()
                screen.controller.setForm(screen.readForm())
            }
            2 -> {
                val screen = target as SignupFormView
                if (!screen.updating) {
                    // Saves only when buildSubmission returns a non-null value.
                    screen.buildSubmission()?.let(screen.controller::setForm)
                }
            }
            3 -> {
                val screen = target as VerifyCodeScreen
                // suppressTextWatch lets the screen change the text without this watcher reacting.
                if (screen.suppressTextWatch) return

                val current = text?.toString().orEmpty()
                when (screen.currentMode) {
                    ContactChannel.PHONE -> {
                        screen.updateHintVisibility(current)
                        val controller = screen.controller
                        // The phone is written only when the controller is also in phone mode. If
                        // the screen and controller modes differ, state is left alone.
                        if (controller.state.value.stage == ContactChannel.PHONE) {
                            controller.stateFlow.update { it.copy(phoneInput = current) }
                        }
                    }
                    ContactChannel.SMS -> {
                        // In code mode, exactly five ASCII digits auto-submit while the submit
                        // button is enabled. "12345" submits; "1234" and "12a45" do not.
                        val code = current.takeIf { it.length == 5 && it.all { c -> c in '0'..'9' } }
                        if (code != null && screen.binding.submitButton.isEnabled) {
                            screen.submitCode(current)
                        }
                    }
                    else -> Unit
                }
            }
            4 -> {
                val screen = target as SearchFormBinder
                // Each edit runs a search only while initialized is false.
                if (!screen.initialized) {
                    screen.onTextSubmitted(text.toString(), null)
                }
            }
            5 -> (target as MessagingViews).updateNoteControls()
            6 -> {
                val viewModel = (target as ItemListBinder).model as AppViewModel
                val query = text?.toString().orEmpty()
                // Acts only on the room prolongation screen. The query is stored, and when the
                // state holds a Plan, emailIsValid becomes true if email is not required or the
                // query parses as an email. Any other plan state is returned unchanged.
                if (viewModel.state.value.currentScreen() == AppScreen.ROOM_PROLONGATION) {
                    viewModel.searchQuery = query
                    viewModel.mutableState.update { state ->
                        val planState = state.planState as? Plan ?: return@update state
                        val emailValid = !planState.options.needsEmail ||
                            parseEmail(query) != null
                        state.copy(planState = planState.copy(emailIsValid = emailValid))
                    }
                }
            }
            7 -> {
                val description = text.toString()
                val screen = target as RecyclerScreenBinding
                // Comparing with the current description means only real changes are reported.
                if (description != (screen.messageView as RoomProblemViewModel?)?.description) {
                    (screen.callbacks as RoomProblemActions).describe(description)
                }
            }
            8 -> {
                val draft = text.toString()
                val panel = target as ChatPanel
                // The field's text becomes the chat's draft, as the panel's own watcher does.
                panel.coordinator.setDraft(draft)
            }
            else -> {
                // Null text becomes an empty string before the callback runs.
                val value = text?.toString().orEmpty()
                (target as Function1<Any?, Unit>)(value)
            }
        }
    }
}
