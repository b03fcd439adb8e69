/*
 * A factory that ignores the requested class and always returns a new ArrayPool.
 */
package R;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class PoolFactory implements ViewModelProvider.Factory {
    @Override
    public final ViewModel create(Class cls) {
        return new ArrayPool();
    }
}
