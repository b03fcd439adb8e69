/*
 * Carries source, input, rule, amount and result across a suspended DoorOpener.openDoor call,
 * which l re-enters with this object.
 */
package app.booking7;

import C1.c_2;

import app.exception.ActionException;

import app.booking4.Door;

public final class SearchContinuation extends c_2 {
    public DoorOpener source;
    public Object input;
    public Door rule;
    public long amount;
    public Object result;
    public int label;
    public final DoorOpener owner;

    public SearchContinuation(DoorOpener owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * openDoor's two arguments are passed as null. ActionException propagates unchanged from l.
     */
    @Override
    public final Object l(Object result) throws ActionException {
        this.result = result;
        label |= 0x80000000;
        return owner.openDoor(null, null, this);
    }
}
