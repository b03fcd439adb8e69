// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.booking5

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import place.psycho.prototype.MainActivity
import settings.SettingsItem

/**
 * Suspend lambda that saves a settings item on the IO dispatcher and then publishes the item's
 * state and notifies listeners. When notify is set and the booking UI is active, it also reloads
 * the view model.
 */
class ResumeContinuation(
    val activity: MainActivity,
    val item: SettingsItem,
    val notify: Boolean,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * 0 before the save starts and 1 after it has been started.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        ResumeContinuation(activity, item, notify, completion)

    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope as CoroutineScope, completion as Continuation<*>) as ResumeContinuation)
            .invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // A failed save is rethrown on resume, so nothing below it runs.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // label is set before withContext so that a resume after the save goes straight to
            // publishing.
            val task = SaveSettingsTask(item, notify, null)
            label = 1
            if ((suspend { withContext(Dispatchers.IO, task) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        val mainActivity = activity
        // Runs only after the save task has completed, so observers never see the new state before
        // the save finishes.
        mainActivity.settingsState().value = item.toState()
        val eventNotifier = mainActivity.eventNotifier()
        eventNotifier.notifyChanged()
        // Example: with notify false there is never a reload; with notify true, a reload happens
        // only if uiState.active is true at this point.
        val shouldReload = if (notify) {
            mainActivity.viewModel.uiState.value.active
        } else {
            false
        }
        if (shouldReload) {
            mainActivity.viewModel.reload()
        }
        return Unit
    }
}
