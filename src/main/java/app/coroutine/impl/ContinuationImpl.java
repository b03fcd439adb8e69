/* Hand-on: kotlin.coroutines.jvm.internal.ContinuationImpl, under the name its callers use. */
package app.coroutine.impl;

public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    @SuppressWarnings("unchecked")
    public ContinuationImpl(kotlin.coroutines.Continuation<?> completion) {
        super((kotlin.coroutines.Continuation<Object>) completion);
    }
}
