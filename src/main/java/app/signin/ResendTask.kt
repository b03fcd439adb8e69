/*
 * A resend of the sign-in code, run as AuthViewModel.start's loading action (ClickDispatcher2
 * code 5): mode 1 asks for a new SMS code, mode 0 for a call, from the state the click saw.
 * The completion slot of the callers' form is unused.
 */
package app.signin

import app.account.AuthViewModel
import app.account.SignInState
import app.account.codeRequester

class ResendTask(
    private val model: AuthViewModel,
    private val state: SignInState,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val mode: Int,
) : suspend () -> Unit {
    override suspend fun invoke() = model.codeRequester(mode == 1, state)
}
