/*
 * Sends handler messages on to the session host. Only messages whose what equals 1 deliver their
 * data bundle; every other message delivers null.
 */
package app.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.tasks.SessionHost;

public final class MessageHandlerCallback implements Handler.Callback {
    public final SessionHost host;

    public MessageHandlerCallback(SessionHost host) {
        this.host = host;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Bundle obj = msg.getData();
        if (msg.what != 1) {
            obj = null;
        }
        this.host.deliver(obj);
        // Always true, so the Handler treats every message as handled.
        return true;
    }
}
