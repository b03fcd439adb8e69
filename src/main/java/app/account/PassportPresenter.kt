/*
 * Drives profile requests and passport page picking through two public flows: stateFlow holds the
 * ProfileState and draftFlow holds the PassportDraft. Requests go through sendRequest and finish
 * in SubmitResultCoroutine. Page loads go through loadPage and finish in PageLoadCoroutine. Both
 * coroutines write back into these flows and into form, so this presenter is their shared state.
 */
package app.account

import app.account2.PickerError
import analytics.AnalyticsTracker
import app.api.ChatActionFunction
import app.auth2.RequestRunner
import app.booking5.ActionFunctionAdapter
import app.booking5.ActionReference
import app.cache.DispatchFunction
import app.coroutines2.ClosableCoroutineScope
import app.model2.EmailStatus
import app.registration.PageData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PassportPresenter(
    private val scope: ClosableCoroutineScope,
    val interactor: RequestRunner,
    val dispatch: DispatchFunction,
    val router: ActionFunctionAdapter,
    val activity: AnalyticsTracker,
) {
    /**
     * Job of the running profile request, cancelled by reset.
     */
    private var loadJob: Job? = null
    /**
     * Job of the running page load, cancelled by clearDraft.
     */
    private var submitJob: Job? = null
    @set:JvmName("assignForm")
    var form: ProfileEdits? = null
    val stateFlow = MutableStateFlow<ProfileState>(ProfileState())

    val state = stateFlow.asStateFlow()

    val draftFlow = MutableStateFlow<PassportDraft>(PassportDraft())
    val draftState = draftFlow.asStateFlow()

    /**
     * Cancels both the request and, through clearDraft, any page load, then restores every
     * default.
     */
    fun reset() {
        loadJob?.cancel()
        loadJob = null

        form = null

        clearDraft()

        stateFlow.value = ProfileState()
    }


    fun clearDraft() {
        submitJob?.cancel()
        submitJob = null

        draftFlow.value = PassportDraft()
    }

    /**
     * Returns false and changes nothing while a page is being picked, a request is busy, or the
     * profile is missing or not UNCONFIRMED. Otherwise it marks the page as chosen and clears the
     * old problem.
     */
    fun startPassport(page: PageData): Boolean {
        val isChoosing = draftState.value.choosing != null
        val isBusy = state.value.busy
        val profile = state.value.profile

        if (isChoosing || isBusy || profile?.status != EmailStatus.UNCONFIRMED) {
            return false
        }

        draftFlow.value = draftFlow.value.copy(
            choosing = page,
            problem = null,
        )

        return true
    }

    /**
     * Edits are dropped while a request runs and before any profile has loaded.
     */
    fun setForm(value: ProfileEdits) {
        val busy = state.value.busy
        val profile = state.value.profile

        if (busy || profile == null) return

        form = value
    }

    fun load() {
        sendRequest(
            silent = false,
            action = {
                interactor.load()
            },
        )
    }

    fun sendRequest(
        silent: Boolean,
        action: RequestFunction,
    ) {
        val current = state.value

        if (current.busy) return

        // Both current and next go to the coroutine: errors are merged into next, and a loaded
        // profile is compared against current.
        val next = current.copy(
            busy = true,
            notice = null,
            error = null,
            problems = emptyList(),
            passportSubmission = silent,
        )

        stateFlow.value = next

        loadJob = scope.launch {
            SubmitResultCoroutine(action, this@PassportPresenter, current, next)()
        }
    }

    // A picker's result (ResultCallback kinds 0 to 2): the page read by action, or the picking
    // ended when there is none; cleanup runs once it is done.
    fun complete(action: SuspendMessageFunction? = null, cleanup: (() -> Any?)? = null) = loadPage(null, action, cleanup ?: {})

    fun loadPage(
        problem: PickerError? = null,
        action: SuspendMessageFunction? = null,
        onDone: () -> Any? = {},
    ) {
        val page = draftState.value.choosing

        // Without a chosen page or an action, onDone runs at once. If a page was chosen, picking
        // ends and problem is set to the given value, null by default.
        if (page == null || action == null) {
            onDone()

            if (page != null) {
                draftFlow.value = draftFlow.value.copy(
                    choosing = null,
                    problem = problem,
                )
            }

            return
        }

        val result = scope.launch {
            PageLoadCoroutine(action, this@PassportPresenter, page)()
        }

        // Job calls this handler, built from onDone, however the load ends, including
        // cancellation.
        result.invokeOnCompletion { ChatActionFunction(10, onDone)(it) }
        submitJob = result
    }
}
