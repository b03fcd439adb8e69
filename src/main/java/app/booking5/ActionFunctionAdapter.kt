/*
 * Turns an id and an untyped receiver into a no-argument function that returns a value:
 * state-holder jobs, the view model's signed-out handling, its catalogue language, a stored
 * policy flag or the current time.
 */
package app.booking5

import app.gesture.D_2
import kotlinx.coroutines.launch
import app.persistence.PaymentStateStore
import session.ResetStateJob
import session.ShowLoadingJob
import session.StateHolder

@Suppress("NOTHING_TO_INLINE", "CAST_NEVER_SUCCEEDS")
class ActionFunctionAdapter(
    private val id: Int,
    private val receiver: Any,
) : () -> Any? {

    // The bound-reference form the view model's ProviderFactory builds: only the receiver and the
    // id choose the action; the owner, name, descriptor and flags just describe it.
    constructor(arity: Int, receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int, id: Int) :
        this(id, receiver)

    override fun invoke(): Any? {
        // Any id above 11 ignores the receiver and returns the current time in milliseconds.
        when (id) {
            0 -> {
                val self = receiver as StateHolder
                // Ids 0 and 1 launch a job in the holder's context and return Unit without waiting
                // for it.
                self.context.launch { ShowLoadingJob(self)() }
                return Unit
            }
            1 -> {
                val self = receiver as StateHolder
                self.context.launch { ResetStateJob(self)() }
                return Unit
            }
            in 2..6 -> {
                (receiver as BookingViewModel).profileSignedOut()
                return Unit
            }
            // The view model's catalogLanguage, which ProviderFactory binds for SearchViewModel.
            7 -> return (receiver as BookingViewModel).catalogLanguage()
            // Reads the stored sign-in policy flag, which is false if it was never written.
            8 -> return (receiver as PaymentStateStore).prefs.getBoolean("sign_in_policy_accepted", false)
            9 -> {
                (receiver as BookingViewModel).profileSignedOut()
                return Unit
            }
            10, 11 -> {
                (receiver as D_2).e()
                return Unit
            }
            else -> return System.currentTimeMillis()
        }
    }
}
