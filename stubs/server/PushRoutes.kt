/*
 * Stand-in for the app's backend, written for this project (not the real service): the push
 * registrations that PushRegistrar.sendToken posts, {deviceId, packageName (on register),
 * provider, token} to /api/app/push/register or /unregister. A signed-in user's device is kept
 * with its token (a device registers one token at a time); unregister drops it. Answered with
 * true.
 */
package stubs.server

import kotlinx.serialization.json.JsonPrimitive

fun pushRoutes(state: State): List<Route> = listOf(
    Route("POST", "/api/app/push/register") { call ->
        val phone = call.requireUserPhone()
        val provider = call.bodyString("provider")
        if (provider != "fcm") throw ApiError(400, "unknown provider $provider", 400)
        state.pushTokens[call.bodyString("deviceId")] =
            PushToken(phone, call.bodyString("packageName"), provider, call.bodyString("token"))
        Envelope.ok(JsonPrimitive(true))
    },
    Route("POST", "/api/app/push/unregister") { call ->
        val phone = call.requireUserPhone()
        val deviceId = call.bodyString("deviceId")
        if (state.pushTokens[deviceId]?.let { it.user == phone && it.token == call.bodyString("token") } == true) {
            state.pushTokens.remove(deviceId)
        }
        Envelope.ok(JsonPrimitive(true))
    },
)

/** One device's push registration: its user, app package, provider and token. */
class PushToken(val user: String, val packageName: String, val provider: String, val token: String)
