/*
 * Holds the state of a suspended ImageLoader.fetchEntry call, with slots for a loader, an object
 * and a RouteCopy: l() saves the result, sets the top bit of label and calls fetchEntry again with
 * the owning loader, null and itself.
 */
package app.booking5;

import app.persistence.RouteCopy;

public final class ContinuationState9 extends C1.c_2 {
    public ImageLoader L$0;
    public Object L$1;
    public RouteCopy L$2;
    public Object result;
    public int label;
    public final ImageLoader this$0;

    public ContinuationState9(ImageLoader imageLoader, C1.c_2 continuation) {
        super(continuation);
        this.this$0 = imageLoader;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchEntry(null, this);
    }
}
