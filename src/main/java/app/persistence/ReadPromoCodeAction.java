/*
 * Suspend block that reads the pending promo code from BookingPreferences and returns it, or null
 * when there is none. create binds a copy to a new completion, and invoke runs that copy at once
 * with Unit as the starting result.
 */
package app.persistence;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.SuspendLambda;
import app.function.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import app.text.StringUtils;
import app.update.ViewUtils;

public final class ReadPromoCodeAction extends SuspendLambda implements Function2 {

    public final BookingPreferences store;

    public ReadPromoCodeAction(BookingPreferences bookingPreferences, Continuation $completion) {
        super(2, $completion);
        this.store = bookingPreferences;
    }

    @Override
    public final Continuation create(Continuation $completion, Object obj) {
        return new ReadPromoCodeAction(store, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object $completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ReadPromoCodeAction) create((Continuation) $completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ViewUtils.throwOnFailure($result);
        String promoCode = store.getPreferences().getString("pendingPromoCode", null);
        // A blank value such as "  " is treated like a missing one and yields null; any other
        // value is returned untrimmed.
        if (promoCode == null || StringUtils.isBlank(promoCode)) {
            return null;
        }
        return promoCode;
    }
}
