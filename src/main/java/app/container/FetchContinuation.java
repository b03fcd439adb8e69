/*
 * Carries resumption state for AppContainer.fetchSuspend. invokeSuspend stores the incoming value
 * in handler and sets bit 31 of label. It then calls loadCatalog on owner with null, false and
 * itself. receiver and id are separate from owner and not used here.
 */
package app.container;

import coroutines.Continuation;
import app.equipment.EquipmentId;

public final class FetchContinuation extends Continuation {
    public AppContainer receiver;
    public Object handler;
    public EquipmentId id;
    public int label;
    public final AppContainer owner;

    public FetchContinuation(AppContainer appContainer, Continuation continuation) {
        super(continuation);
        this.owner = appContainer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.handler = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.owner.loadCatalog(null, false, this);
    }
}
