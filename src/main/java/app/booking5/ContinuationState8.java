/*
 * Keeps the state of a suspended SnapshotCollector.collectWithLock call: l() saves the delivered
 * result, sets label's top bit and calls collectWithLock again on the receiver with false and
 * itself.
 */
package app.booking5;

public final class ContinuationState8 extends C1.c_2 {
    public kotlinx.coroutines.sync.Mutex L$0;
    public BookingViewModel L$1;
    public Object result;
    public int label;
    public final SnapshotCollector receiver;

    public ContinuationState8(SnapshotCollector snapshotCollector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.receiver = snapshotCollector;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.receiver.collectWithLock(false, this);
    }
}
