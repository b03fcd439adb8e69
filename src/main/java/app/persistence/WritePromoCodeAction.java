/*
 * Suspend block that stores a promo code under "pendingPromoCode" in BookingPreferences, the key
 * that ReadPromoCodeAction reads. create copies the store and code into an instance bound to a new
 * completion. invoke runs that copy and returns Unit itself, discarding the result of
 * invokeSuspend.
 */
package app.persistence;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.SuspendLambda;
import app.function.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import app.update.ViewUtils;
import app.registration.DiscountErrorType;
import app.registration.DiscountException;

public final class WritePromoCodeAction extends SuspendLambda implements Function2 {

    public final String code;
    public final BookingPreferences store;

    public WritePromoCodeAction(BookingPreferences bookingPreferences, String str, Continuation $completion) {
        super(2, $completion);
        this.store = bookingPreferences;
        this.code = str;
    }

    @Override
    public final Continuation create(Continuation $completion, Object obj) {
        return new WritePromoCodeAction(store, this.code, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object $completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        WritePromoCodeAction action = (WritePromoCodeAction) create((Continuation) $completion, coroutineScope);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            ViewUtils.throwOnFailure($result);
            // commit writes synchronously and returns false on failure, which becomes a
            // DiscountException of type SERVICE; a null code removes the key, because putString
            // with null acts as remove.
            if (!store.getPreferences().edit().putString("pendingPromoCode", code).commit()) {
                throw new DiscountException(DiscountErrorType.SERVICE, null);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Failures leave through sneakyThrow with their original type, so a DiscountException
            // reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
