/*
 * Holds the paused state of TicketPhotoStore.copyPhotos. On resume it records the value, flags the
 * label, and calls copyPhotos with itself so the copy carries on from the saved step.
 */
package app.chat;

import C1.ContinuationImpl;

import java.util.ArrayList;

public final class ProcessPickedFilesContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * The working list of files, kept here so it is still there after a suspension.
     */
    public ArrayList files;
    public final TicketPhotoStore owner;

    public ProcessPickedFilesContinuation(TicketPhotoStore owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed after a suspension
        this.label |= Integer.MIN_VALUE;
        return this.owner.copyPhotos(null, 0, false, this);
    }
}
