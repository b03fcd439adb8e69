/*
 * Suspend block that runs a producer while holding the RoomProlongationStore's lock object and
 * returns the producer's result. An IOException from the producer is replaced by a
 * ProlongationException in Phase.STORAGE, so callers see a single storage failure type, while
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
import app.prolongation.Phase;
import app.prolongation.ProlongationException;
import kotlinx.coroutines.CoroutineScope;
import app.update.ViewUtils;

public final class ClearFavoritesAction extends SuspendLambda implements Function2 {

    public final BookingHours storage;
    public final Producer action;

    public ClearFavoritesAction(BookingHours roomProlongationStore, Producer producer, Continuation $completion) {
        super(2, $completion);
        this.storage = roomProlongationStore;
        this.action = producer;
    }

    @Override
    public final Continuation create(Continuation $completion, Object obj) {
        return new ClearFavoritesAction(storage, this.action, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object $completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ClearFavoritesAction) create((Continuation) $completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            ViewUtils.throwOnFailure($result);
            Object lock = this.storage.lock;
            Producer action = this.action;
            Object withStorage;

            // Synchronizing on storage.lock keeps this block from overlapping other code that
            // locks the same object, including the ledger reads and writes the producer performs.
            synchronized (lock) {
                try {
                    // Lets the compiler accept the IOException handler below.
                    if (false) {
                        throw (IOException) null;
                    }
                    withStorage = action.invoke();
                } catch (IOException e) {
                    // Only the phase reaches the new exception; the IOException is not handed to
                    // it.
                    throw new ProlongationException(Phase.STORAGE, null, null);
                }
            }
            return withStorage;
        } catch (Throwable thrown) {
            // Failures leave through sneakyThrow with their original type, so a
            // ProlongationException reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
