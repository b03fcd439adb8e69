/*
 * A ViewModel that owns one ActionRowBinding store of parallel int and object arrays, created by
 * its shared FACTORY.
 */
package R;

import app.arrays.ActionRowBinding;
import androidx.lifecycle.ViewModel;

public class ArrayPool extends ViewModel {
    public static final PoolFactory FACTORY = new PoolFactory();
    public final ActionRowBinding storage;

    public ArrayPool() {
        ActionRowBinding action = new ActionRowBinding();
        // Picks the initial capacity
        int i = 4;
        // Searches for the first power of two, starting at 16, that minus 12 is at least 40. 16
        // gives 4 and 32 gives 20, then 64 gives 52, so i becomes 52. The 40 fallback is used only
        // if the loop reaches 32.
        while (true) {
            if (i >= 32) {
                i = 40;
                break;
            }
            int size = (1 << i) - 12;
            if (40 <= size) {
                i = size;
                break;
            }
            i++;
        }
        // 52 divided by 4 gives a capacity of 13 for both arrays, so int and object slots stay
        // paired by index.
        int capacity = i / 4;
        action.intStorage = new int[capacity];
        action.objects = new Object[capacity];
        this.storage = action;
    }

    @Override
    public final void onCleared() {
        ActionRowBinding binding = this.storage;
        int size = binding.size;
        Object[] objects = binding.objects;
        for (int i = 0; i < size; i++) {
            objects[i] = null;
        }
        // Clearing ends with an empty store, so its size is 0.
        binding.size = 0;
    }
}
