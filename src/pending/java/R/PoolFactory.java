/*
 * A factory that ignores the requested class and always returns a new ArrayPool.
 */
package R;

import app.state.FormState;
import app.state.RoomFactKind;

public final class PoolFactory implements RoomFactKind {
    @Override
    public final FormState create(Class cls) {
        return new ArrayPool();
    }
}
