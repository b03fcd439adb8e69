/*
 * Suspend block that runs a producer while holding the EncryptedPaymentStore's lock object and
 * returns the producer's result. An IOException from the producer is replaced by a
 * PaymentException with ErrorCode.STORAGE, so callers see a single storage failure type, while
 * other exceptions pass through unchanged. create copies the store and producer into an instance
 * bound to a new completion, and invoke runs that copy at once with Unit.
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
import payment.ErrorCode;
import payment.PaymentException;

public final class SaveFavoritesAction extends SuspendLambda implements Function2 {

    public final EncryptedPaymentStore storage;
    public final Producer action;

    public SaveFavoritesAction(EncryptedPaymentStore encryptedPaymentStore, Producer producer, Continuation $completion) {
        super(2, $completion);
        this.storage = encryptedPaymentStore;
        this.action = producer;
    }

    @Override
    public final Continuation create(Continuation $completion, Object obj) {
        return new SaveFavoritesAction(storage, this.action, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object $completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((SaveFavoritesAction) create((Continuation) $completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            ViewUtils.throwOnFailure($result);
            Object lock = this.storage.lock;
            Producer block = this.action;
            Object withCatchingIO;

            // The lock is storage.lock rather than the store itself, so only code that
            // synchronizes on that same object is kept out while the block runs.
            synchronized (lock) {
                try {
                    // Lets the compiler accept the IOException handler below.
                    if (false) {
                        throw (IOException) null;
                    }
                    withCatchingIO = block.invoke();
                } catch (IOException e) {
                    // Only the error code and the given arguments reach the new exception; the
                    // IOException is not handed to it.
                    throw new PaymentException(ErrorCode.STORAGE, null, null, null);
                }
            }
            return withCatchingIO;
        } catch (Throwable thrown) {
            // Failures leave through sneakyThrow with their original type, so a PaymentException
            // reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
