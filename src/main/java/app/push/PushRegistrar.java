/*
 * Sends a push token to the backend. sendToken fills a JsonBuilder with the device id taken from
 * deviceInfo, the package name when registering, the fixed provider "fcm" and the token. It then
 * runs the body as an ApiRequest through client.api, passing the caller's continuation along.
 */
package app.push;

import B1.a_2;

import app.api2.ApiRequest;

import app.auth.ApiScope;

import app.booking3.MessagingHelper;

import app.components.FactItemViewFactory;

import app.model3.JsonBuilder;

import kotlin.coroutines.Continuation;

import w1.w_2;

public final class PushRegistrar {
    public final MessagingHelper deviceInfo;
    public final ApiScope client;

    public PushRegistrar(MessagingHelper deviceInfo, ApiScope client) {
        this.deviceInfo = deviceInfo;
        this.client = client;
    }

    public final Object sendToken(String action, String token, Continuation continuation) {
        JsonBuilder builder = new JsonBuilder();
        MessagingHelper info = this.deviceInfo;
        // tertiary (the device id) and secondary (the package name), as kind 17 stores them, are
        // cast to String, so a value of any other type throws ClassCastException before any
        // request is built.
        FactItemViewFactory.put(builder, "deviceId", (String) info.getTertiary());
        // Only the exact, case-sensitive action "register" adds packageName. A null action throws
        // here.
        if (action.equals("register")) {
            FactItemViewFactory.put(builder, "packageName", (String) info.getSecondary());
        }
        FactItemViewFactory.put(builder, "provider", "fcm");
        FactItemViewFactory.put(builder, "token", token);
        String body = builder.build().toString();
        ApiScope scope = client;
        // The action becomes the last path segment, so "register" targets
        // "/api/app/push/register".
        ApiRequest request = new ApiRequest("/api/app/push/".concat(action), body, null, null, 1024 * 1024, null, null, "application/json", null, null, null, false);
        Object result = scope.getApi().execute(request, continuation);
        // The COROUTINE_SUSPENDED value is handed back unchanged. Any other result of execute is
        // discarded, and w_2.a is returned instead.
        if (result == a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return w_2.a;
    }
}
