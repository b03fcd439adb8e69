/*
 * Takes a Boolean result, flushes the controller's cookie manager, then runs the given callback.
 */
package app.chat;

import android.webkit.ValueCallback;

import app.functions.NoArgFunction;

public final class FlushOnReceiveCallback implements ValueCallback<Boolean> {
    public final WebChatController view;
    public final NoArgFunction callback;

    public FlushOnReceiveCallback(WebChatController view, NoArgFunction callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        Boolean loggedIn = value;
        // The flush runs first so cookies are written to persistent storage before the callback
        // runs.
        this.view.cookieManager.flush();
        this.callback.invoke();
    }
}
