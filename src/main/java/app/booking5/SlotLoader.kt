/*
 * Loads duration options for the booking on a Page and writes the outcome into the view model's
 * page state. The refreshOnly flag and the presence of a selection choose one of four service
 * calls. The response becomes a Plan when it offers options, Ready otherwise, or Failed on
 * ProlongationFailure.
 */
package app.booking5

import app.booking.state.Failed
import app.booking.state.Plan
import app.booking.state.PlanState
import app.booking.state.Ready
import app.booking4.Option
import app.booking4.ShiftDirection
import app.booking7.DoneState2
import app.booking7.OptionsState
import app.event.ProlongationFailure
import app.telemetry.EventKind
import app.telemetry.ProlongationEvent
import app.ui.parseEmail as parseTag
import kotlinx.coroutines.flow.update

internal class SlotLoader(
    private val refreshOnly: Boolean,
    private val selection: Plan?,
    private val viewModel: BookingViewModel,
    private val confirmId: Int?,
    private val state: Page,
    private val note: String,
    private val startMillis: Long?,
    private val direction: ShiftDirection,
) {
    suspend operator fun invoke() {
        // The sign-in flag is captured before any call, so the final check can tell whether it
        // changed while the calls ran.
        val signedIn = state.signedIn
        val result: PlanState = try {
            // In refreshOnly mode the confirm service is used, and confirmId must be non-null or
            // requireNotNull throws.
            val options = if (refreshOnly && selection == null) {
                viewModel.components.services().confirmService
                    .fetchOptions(requireNotNull(confirmId), signedIn)
            } else if (refreshOnly && selection != null) {
                viewModel.components.services().confirmService
                    .applySelection(
                        requireNotNull(confirmId),
                        state.signedIn,
                        selection.options,
                        requireNotNull(selection.selected),
                        note,
                    )
            } else if (selection == null) {
                // Otherwise the slot service is used, and startMillis must be set; a selection
                // passes its options and selected id on.
                viewModel.components.services().slotService
                    .fetchOptions(requireNotNull(startMillis), direction)
            } else {
                viewModel.components.services().slotService
                    .buildOptions(requireNotNull(startMillis), selection.options, requireNotNull(selection.selected))
            }

            // A DoneState2 response records a PROLONG event, clears the assembly tag and refreshes
            // with startMillis before the result is built.
            if (options is DoneState2) {
                viewModel.components.events().track(ProlongationEvent(EventKind.PROLONG))
                viewModel.assemblyTag = ""
                viewModel.refresh(startMillis, false)
            }

            if (options is OptionsState) {
                val choices = options.plan.options()
                    .filterIsInstance<Option>()
                    .map { it.id }
                // The previous selected id is kept if it is still a choice; otherwise the first
                // choice is used, or null if none. For example, selected 7 with choices [3, 7]
                // keeps 7, but with [3, 5] gives 3.
                val chosen = if (selection != null) {
                    selection.selected?.let { choices.firstOrNull { current -> current == it } }
                        ?: choices.firstOrNull()
                } else {
                    choices.firstOrNull()
                }
                // When a tag is required, the plan is enabled only if the current assemblyTag
                // parses.
                val enabled = if (options.requiresTag) {
                    parseTag(viewModel.assemblyTag) != null
                } else {
                    true
                }
                Plan(options, chosen, enabled)
            } else {
                Ready(options)
            }
        } catch (failure: ProlongationFailure) {
            Failed(failure)
        }

        // Only apply the result while the page still shows the same booking and sign-in state.
        viewModel.mutableState.update { current: Page ->
            if (current.booking.key() == state.booking.key() && current.signedIn == signedIn) {
                // MutableStateFlow.update reruns this lambda if the state changed concurrently, so
                // the check uses the latest page; only duration is replaced.
                current.copy(
                    planState = result,
                )
            } else {
                current
            }
        }
    }
}
