/*
 * Orders integer indices by the difference keys[i] - values[i], read from two parallel lists.
 */
package app.update;

import java.util.ArrayList;
import java.util.Comparator;

public final class IndexComparator implements Comparator {

    public final ArrayList keys;
    public final ArrayList values;

    public IndexComparator(ArrayList arrayList, ArrayList arrayList2) {
        this.keys = arrayList;
        this.values = arrayList2;
    }

    @Override // java.util.Comparator
    public final int compare(Object other, Object other2) {
        ArrayList arrayList = this.keys;
        // Both arguments are indices and must be in range for both keys and values.
        int intValue = ((Number) other2).intValue();
        Integer it = Integer.valueOf(((Number) arrayList.get(intValue)).intValue() - ((Number) this.values.get(intValue)).intValue());
        ArrayList arrayList2 = this.keys;
        int intValue2 = ((Number) other).intValue();
        // The second argument's difference is passed first to z1.b_2.b. For keys [5, 2] and values
        // [1, 1], index 0 gives 4 and index 1 gives 1; extreme values can overflow the
        // subtraction.
        return z1.b_2.b(it, Integer.valueOf(((Number) arrayList2.get(intValue2)).intValue() - ((Number) this.values.get(intValue2)).intValue()));
    }
}
