/*
 * Holds the paused state of ChatAttachmentManager.importAttachments. On resume it records the
 * value, flags the label, and calls importAttachments with itself.
 */
package app.chat;

import C1.ContinuationImpl;

import java.util.ArrayList;

public final class LoadPageContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * The working item list, kept here so it is still there after a suspension.
     */
    public ArrayList items;
    public final ChatAttachmentManager owner;

    public LoadPageContinuation(ChatAttachmentManager owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed after a suspension
        this.label |= Integer.MIN_VALUE;
        return this.owner.importAttachments(null, 0, 0, false, this);
    }
}
