/*
 * Both requests use one api from client(), and a null client means nothing is sent and the call
 * returns normally. The popup update always precedes the FOLLOW-only request.
 */
package app.auth2

import app.api2.ApiRequest
import app.container.SuspendQueryAction

/** Turns off the server-side settings popup. */
internal class UserSettingsUpdater(private val client: SuspendQueryAction) {
    /** Turns off the settings popup and, for [DismissReason.FOLLOW], also sends a setting request. */
    suspend fun postSettingsUpdate(reason: DismissReason) {
        val api = client() ?: return
        api.api.send(ApiRequest("/api/user/update-data", "{\"showSettingsPopup\":0}"))
        if (reason != DismissReason.FOLLOW) return
        api.api.send(ApiRequest("/api/setting-request", "{}"))
    }
}
