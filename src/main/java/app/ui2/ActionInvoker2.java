/*
 * A deferred action that passes its stored delay to the HomeScreen routes' applyDelay when invoked
 * and returns Unit, so it can be handed around as a Producer.
 */
package app.ui2;

import kotlin.Unit;
import app.function.Producer;

public final class ActionInvoker2 implements Producer {
    public final HomeScreen owner;
    public final long delay;

    public ActionInvoker2(HomeScreen homeScreen, long j7) {
        this.owner = homeScreen;
        this.delay = j7;
    }

    @Override // app.function.Producer
    public final Object invoke() {
        this.owner.routes.applyDelay(this.delay);
        return Unit.INSTANCE;
    }
}
