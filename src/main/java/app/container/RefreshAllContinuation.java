/*
 * Carries resumption state for AppContainer.refreshAll. invokeSuspend stores the incoming value in
 * state and ORs bit 31 into label, so label is negative whatever it held before. It then re-enters
 * refreshAll on owner with null and itself. The code here never reads source, timestamp, target,
 * entries, entry or index.
 */
package app.container;

import app.equipment.EquipmentId;
import coroutines.Continuation;
import kotlinx.coroutines.sync.Mutex;

import java.util.List;

public final class RefreshAllContinuation extends Continuation {
    public EquipmentId source;
    public int label;
    public long timestamp;
    public Mutex target;
    public final AppContainer owner;
    public Object state;
    public List entries;
    public Object entry;
    public int index;

    public RefreshAllContinuation(AppContainer appContainer, Continuation continuation) {
        super(continuation);
        this.owner = appContainer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.owner.refreshAll(null, this);
    }
}
