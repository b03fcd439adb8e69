/*
 * Runs one of two one-off operations picked by kind, casting input and context to the types each
 * step expects. Kind 0 revokes a stored token, sending it with the repository's device id. Any
 * other kind fetches categories from the host given by an EquipmentId.
 */
package app.auth

import app.api2.ApiRequest as APIRequest
import app.api2.DataFetcher
import equipment.EquipmentId
import kotlinx.serialization.json.JsonArray
import app.search2.CategoryRepository
import java.io.IOException

/** Wraps one of the one-off session operations: revoke, or load equipment categories. */
class SessionAction(
    private val kind: Int,
    private val input: Any?,
    private val context: Any?,
) {
    /** Dispatches to the session step selected by [kind]. */
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> revoke()
        else -> loadCategories()
    }

    /** Revokes the given token server-side, ignoring transport errors. */
    private suspend fun revoke() {
        // A null token means there is nothing to revoke, so the step returns at once without a
        // request.
        val token = input as String? ?: return
        val repo = context as AuthRepository
        val body = DataFetcher.RegAppJson.encodeToString(RefreshBody.serializer(), RefreshBody(token, repo.device.deviceId))
        try {
            repo.api.fetchDataOrNull(
                APIRequest(path = "/api/app/auth/revoke", requestBody = body),
            )
        } catch (e: IOException) {
            // revocation is best-effort
        }
    }

    /** Loads the categories, or null when the response has another shape. */
    private suspend fun loadCategories(): JsonArray? {
        val repo = input as CategoryRepository
        val host = (context as EquipmentId).value
        val data = repo.api.fetchDataOrNull(
            APIRequest(path = "/api/categories", baseUrl = host),
        )
        // A response of any other type, including null, yields null instead of failing.
        return data as? JsonArray
    }
}
