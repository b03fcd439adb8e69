/*
 * Sends handler messages on to the deferred reply the render request awaits. Only messages whose what equals 1 deliver their
 * data bundle; every other message delivers null.
 */
package app.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kotlinx.coroutines.CompletableDeferred;

public final class MessageHandlerCallback implements Handler.Callback {
    public final CompletableDeferred<Bundle> host;

    public MessageHandlerCallback(CompletableDeferred<Bundle> host) {
        this.host = host;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Bundle obj = msg.getData();
        if (msg.what != 1) {
            obj = null;
        }
        this.host.complete(obj);
        // Always true, so the Handler treats every message as handled.
        return true;
    }
}
