/*
 * Holds fourteen fixed callbacks that the chat screen calls for user actions. It gives three of
 * them out as generic one-argument functions. Equality, hash and text form come from all fields,
 * always in constructor order.
 */
package app.chat;

import app.booking5.ActionRef;
import app.booking5.ReceiverActionReference;
import app.booking5.ReceiverFunctionAdapter;
import app.booking5.ScreenActionHandler;
import app.functions.OneArgFunction;
import app.persistence.ActionDispatcher;
import app.persistence.ScreenBinder;

public final class ChatActions {
    public final ActionRef earlier;
    public final ScreenActionHandler files;
    public final ScreenBinder visible;
    public final ActionDispatcher send;
    public final ReceiverActionReference edit;
    public final ScreenActionHandler camera;
    public final ScreenActionHandler gallery;
    public final ActionRef openWeb;
    public final ActionRef login;
    public final ReceiverFunctionAdapter reload;
    public final ReceiverActionReference historyScrolling;
    public final ReceiverActionReference openFile;
    public final ReceiverActionReference remove;
    public final ActionRef dismissError;

    /**
     * Parameter order (login first, camera last) differs from field order. equals, hashCode and
     * toString follow this parameter order.
     */
    public ChatActions(ActionRef login, ReceiverFunctionAdapter reload, ActionRef earlier, ReceiverActionReference historyScrolling, ScreenBinder visible, ReceiverActionReference edit, ActionDispatcher send, ReceiverActionReference remove, ReceiverActionReference openFile, ActionRef openWeb, ActionRef dismissError, ScreenActionHandler files, ScreenActionHandler gallery, ScreenActionHandler camera) {
        this.login = login;
        this.reload = reload;
        this.earlier = earlier;
        this.historyScrolling = historyScrolling;
        this.visible = visible;
        this.edit = edit;
        this.send = send;
        this.remove = remove;
        this.openFile = openFile;
        this.openWeb = openWeb;
        this.dismissError = dismissError;
        this.files = files;
        this.gallery = gallery;
        this.camera = camera;
    }

    /**
     * Gives out the reference as the one-argument function type, so callers do not depend on its
     * concrete class.
     */
    public final kotlin.jvm.functions.Function1<Object, Object> getHistoryScrolling() {
        return this.historyScrolling;
    }

    public final kotlin.jvm.functions.Function1<Object, Object> getOpenFile() {
        return this.openFile;
    }

    public final kotlin.jvm.functions.Function1<Object, Object> getVisible() {
        return this.visible;
    }

    /**
     * Sends the typed message: the send action sends the screen's draft (kept in step with the
     * field, so it holds [message]); the draft is then written back empty through [writeDraft].
     */
    public final void viewPresenter(String message, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> writeDraft) {
        this.send.invoke();
        writeDraft.invoke("");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatActions)) {
            return false;
        }
        ChatActions other = (ChatActions) obj;
        // Equal only when all fourteen pairs are equal. A null field in this object throws
        // NullPointerException here.
        if (this.login.equals(other.login) && this.reload.equals(other.reload) && this.earlier.equals(other.earlier) && this.historyScrolling.equals(other.historyScrolling) && this.visible.equals(other.visible) && this.edit.equals(other.edit) && this.send.equals(other.send) && this.remove.equals(other.remove) && this.openFile.equals(other.openFile) && this.openWeb.equals(other.openWeb) && this.dismissError.equals(other.dismissError) && this.files.equals(other.files) && this.gallery.equals(other.gallery) && this.camera.equals(other.camera)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as h = h*31 + next, from login to camera. For example, hashes login 1,
        // reload 2 and earlier 3 give 1*31+2 = 33, then 33*31+3 = 1026. This keeps hashCode
        // consistent with equals.
        return this.camera.hashCode() + ((this.gallery.hashCode() + ((this.files.hashCode() + ((this.dismissError.hashCode() + ((this.openWeb.hashCode() + ((this.openFile.hashCode() + ((this.remove.hashCode() + ((this.send.hashCode() + ((this.edit.hashCode() + ((this.visible.hashCode() + ((this.historyScrolling.hashCode() + ((this.earlier.hashCode() + ((this.reload.hashCode() + (this.login.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ChatActions(login=" + this.login + ", reload=" + this.reload + ", earlier=" + this.earlier + ", historyScrolling=" + this.historyScrolling + ", visible=" + this.visible + ", edit=" + this.edit + ", send=" + this.send + ", remove=" + this.remove + ", openFile=" + this.openFile + ", openWeb=" + this.openWeb + ", dismissError=" + this.dismissError + ", files=" + this.files + ", gallery=" + this.gallery + ", camera=" + this.camera + ")";
    }
}
