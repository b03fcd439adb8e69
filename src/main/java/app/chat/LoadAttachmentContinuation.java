/*
 * Holds the paused state of ChatAttachmentManager.copyAttachment. It stores the resumed value,
 * flags the label, and calls copyAttachment with itself to carry on.
 */
package app.chat;

import C1.ContinuationImpl;

import java.io.File;

public final class LoadAttachmentContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * The file and the second manager reference are kept here so they are still there after a
     * suspension.
     */
    public File file;
    public final ChatAttachmentManager owner;
    public ChatAttachmentManager owner2;

    public LoadAttachmentContinuation(ChatAttachmentManager owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed after a suspension
        this.label |= Integer.MIN_VALUE;
        return this.owner.copyAttachment(null, null, this);
    }
}
