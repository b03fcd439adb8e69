/*
 * The container's "signed-in API" query: a suspend call that logs in through the container's
 * authenticating interceptor and gives its API scope, or null without a session. Callers send their
 * requests through that scope (UserSettingsUpdater, MessageSender, the visit notifications).
 * The completion and id arguments are those of the suspend lambda the container builds; the id
 * tells its uses apart and changes nothing in the call.
 */
package app.container

import app.auth.ApiScope
import kotlin.coroutines.Continuation

class SuspendQueryAction(
    private val owner: AppContainer,
    @Suppress("unused") completion: Continuation<*>?,
    @Suppress("unused") private val id: Int,
) : suspend () -> ApiScope? {
    override suspend fun invoke(): ApiScope? = owner.routeApi.login()
}
