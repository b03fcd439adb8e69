/*
 * Keeps the state of a suspended ImageLoader.loadBitmap call, with slots for an ImageLoader, an
 * object, a string, two RouteCopy values and two ints. l() stores the result, sets the top bit of
 * label and calls loadBitmap again with the owning loader, null, two zeros and itself.
 */
package app.booking5;

import app.persistence.RouteCopy;

public final class ContinuationState7 extends C1.c_2 {
    public ImageLoader L$0;
    public Object L$1;
    public String L$2;
    public RouteCopy L$3;
    public RouteCopy L$4;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final ImageLoader this$0;

    public ContinuationState7(ImageLoader imageLoader, C1.c_2 continuation) {
        super(continuation);
        this.this$0 = imageLoader;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadBitmap(null, 0, 0, this);
    }
}
