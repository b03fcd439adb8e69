/*
 * Suspension state for AuthViewModel.waitWithTimeout. When resumed, l saves the result, sets the
 * sign bit of stateBits and calls waitWithTimeout again with 0L and this object.
 */
package app.account;

public final class ProbeState extends C1.c_2 {

    public final AuthViewModel flow;
    public Object result;
    public int stateBits;
    public AuthViewModel machine;
    public kotlinx.coroutines.CompletableDeferred pendingResult;

    public ProbeState(AuthViewModel authViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.flow = authViewModel;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return AuthViewModel.waitWithTimeout(this.flow, 0L, this);
    }
}
