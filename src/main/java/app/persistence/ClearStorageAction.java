/*
 * Suspend block that runs a storage operation while holding the PaymentStateStore's monitor and
 * returns the operation's result. If the operation throws IOException or IllegalArgumentException,
 * the fallback producer is invoked, and the Throwable it returns is thrown in place of the
 * original. create copies the captured store and producers into a new instance bound to the given
 * completion, and invoke runs that copy at once with Unit as the starting result.
 */
package app.persistence;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.SuspendLambda;
import app.function.Function2;
import app.function.Producer;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import app.update.ViewUtils;

public final class ClearStorageAction extends SuspendLambda implements Function2 {

    public final PaymentStateStore storage;
    public final Producer operation;
    public final Producer fallback;

    public ClearStorageAction(PaymentStateStore paymentStateStore, Producer producer, Producer producer2, Continuation $completion) {
        super(2, $completion);
        this.storage = paymentStateStore;
        this.operation = producer;
        this.fallback = producer2;
    }

    @Override
    public final Continuation create(Continuation $completion, Object obj) {
        return new ClearStorageAction(storage, this.operation, this.fallback, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object $completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ClearStorageAction) create((Continuation) $completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            ViewUtils.throwOnFailure($result);
            PaymentStateStore storage = this.storage;
            Producer action = this.operation;
            Producer block = this.fallback;
            Object withStorage;

            // Synchronizing on the store object means this operation never overlaps other code
            // that locks the same store.
            synchronized (storage) {
                try {
                    // Lets the compiler accept the IOException handler below.
                    if (false) {
                        throw (IOException) null;
                    }
                    // Exceptions other than the two caught below skip the fallback and propagate
                    // as thrown.
                    withStorage = action.invoke();
                } catch (IOException e) {
                    // The fallback's result is thrown: a non-Throwable result fails the cast with
                    // ClassCastException, and a null result throws NullPointerException.
                    throw (Throwable) block.invoke();
                } catch (IllegalArgumentException e) {
                    throw (Throwable) block.invoke();
                }
            }

            return withStorage;
        } catch (Throwable thrown) {
            // Any failure leaves through sneakyThrow with its original type, checked or not, so
            // callers receive the exception itself rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
