/*
 * Holds twelve fixed callbacks for the room problem screen: reload, login, choosing, count
 * changes, comments, description, picker, removal, sending, retry, opening a ticket and opening
 * requests. Equality, hash and text form follow constructor order, from reload to openRequests.
 */
package app.chat;

import app.booking5.ActionReference;
import app.booking5.CheckoutActionHandler;
import app.booking5.DelegatingFunctionReference;
import app.booking5.EventDispatcher;
import app.booking5.ReceiverActionReference;
import app.persistence.ActionDispatcher;

public final class RoomProblemActions {
    public final ActionDispatcher send;
    public final ActionReference allowRetry;
    public final DelegatingFunctionReference choose;
    public final DelegatingFunctionReference count;
    public final CheckoutActionHandler openRequests;
    public final DelegatingFunctionReference comment;
    public final ReceiverActionReference describe;
    public final DelegatingFunctionReference remove;
    public final ActionDispatcher reload;
    public final EventDispatcher openTicket;
    public final ActionReference login;
    public final ReceiverActionReference picker;

    /**
     * Parameters go by position. The first ActionDispatcher becomes reload and the second becomes
     * send. The two ActionReferences become login and allowRetry. The four
     * DelegatingFunctionReferences become choose, count, comment and remove, in that order.
     * Swapping same-typed arguments compiles without error but rewires the buttons.
     */
    public RoomProblemActions(ActionDispatcher actionDispatcher, ActionReference actionReference, DelegatingFunctionReference delegatingFunctionReference, DelegatingFunctionReference delegatingFunctionReference2, DelegatingFunctionReference delegatingFunctionReference3, ReceiverActionReference receiverActionReference, ReceiverActionReference receiverActionReference2, DelegatingFunctionReference delegatingFunctionReference4, ActionDispatcher actionDispatcher2, ActionReference actionReference1, EventDispatcher eventDispatcher, CheckoutActionHandler checkoutActionHandler) {
        this.reload = actionDispatcher;
        this.login = actionReference;
        this.choose = delegatingFunctionReference;
        this.count = delegatingFunctionReference2;
        this.comment = delegatingFunctionReference3;
        this.describe = receiverActionReference;
        this.picker = receiverActionReference2;
        this.remove = delegatingFunctionReference4;
        this.send = actionDispatcher2;
        this.allowRetry = actionReference1;
        this.openTicket = eventDispatcher;
        this.openRequests = checkoutActionHandler;
    }

    /**
     * The three photo actions of one problem type's section, in button order: describe the
     * problem (0), pick a photo (1), remove the section's photo (2). Each is bound to [code].
     */
    public final java.util.List<kotlin.jvm.functions.Function0<Object>> actionsFor(String code) {
        java.util.List<kotlin.jvm.functions.Function0<Object>> actions = new java.util.ArrayList<>(3);
        actions.add(() -> describe.invoke(code));
        actions.add(() -> picker.invoke(code));
        actions.add(() -> remove.invoke(code, null));
        return actions;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoomProblemActions)) {
            return false;
        }
        RoomProblemActions other = (RoomProblemActions) obj;
        // Equal only when all twelve pairs are equal; a null field throws NullPointerException.
        if (this.reload.equals(other.reload) && this.login.equals(other.login) && this.choose.equals(other.choose) && this.count.equals(other.count) && this.comment.equals(other.comment) && this.describe.equals(other.describe) && this.picker.equals(other.picker) && this.remove.equals(other.remove) && this.send.equals(other.send) && this.allowRetry.equals(other.allowRetry) && this.openTicket.equals(other.openTicket) && this.openRequests.equals(other.openRequests)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds as h = h*31 + next from reload to openRequests. For example, hashes reload 1 and
        // login 2 give 33 before choose is added.
        return this.openRequests.hashCode() + ((this.openTicket.hashCode() + ((this.allowRetry.hashCode() + ((this.send.hashCode() + ((this.remove.hashCode() + ((this.picker.hashCode() + ((this.describe.hashCode() + ((this.comment.hashCode() + ((this.count.hashCode() + ((this.choose.hashCode() + ((this.login.hashCode() + (this.reload.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "RoomProblemActions(reload=" + this.reload + ", login=" + this.login + ", choose=" + this.choose + ", count=" + this.count + ", comment=" + this.comment + ", describe=" + this.describe + ", picker=" + this.picker + ", remove=" + this.remove + ", send=" + this.send + ", allowRetry=" + this.allowRetry + ", openTicket=" + this.openTicket + ", openRequests=" + this.openRequests + ")";
    }
}
