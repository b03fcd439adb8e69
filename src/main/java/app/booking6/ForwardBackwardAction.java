/*
 * Function0 that tells a ScreenBinder to shift one way. Code 0 sends FORWARD, and any other code
 * sends BACKWARD. The direction is fixed when the instance is built, so each instance always
 * shifts the same way. It returns Unit after the call.
 */
package app.booking6;

import app.booking4.ShiftDirection;
import app.persistence.ScreenBinder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ForwardBackwardAction implements Function0 {
    public final int action;
    public final ScreenBinder callback;

    public ForwardBackwardAction(ScreenBinder callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                {
                    ShiftDirection direction = ShiftDirection.FORWARD;
                    callback.invoke(direction);
                    return Unit.INSTANCE;
                }
            default:
                {
                    ShiftDirection direction = ShiftDirection.BACKWARD;
                    callback.invoke(direction);
                    return Unit.INSTANCE;
                }
        }
    }
}
