/*
 * A parking label with a free flag, with value equality over both fields. It has no list key,
 * unlike the list items.
 */
package app.items;

import app.common.AppUtils;

public final class Parking {
    public final boolean free;
    public final String label;

    public Parking(String label, boolean free) {
        this.label = label;
        this.free = free;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Parking)) {
            return false;
        }
        Parking parking = (Parking) obj;
        return this.label.equals(parking.label) && this.free == parking.free;
    }

    public final int hashCode() {
        // Standard 31-based mixing: Boolean.hashCode gives 1231 for true and 1237 for false, added
        // to 31 times the label hash.
        return Boolean.hashCode(this.free) + (this.label.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Parking(label=");
        sb.append(this.label);
        // The free field is printed under the name isFree.
        sb.append(", isFree=");
        return AppUtils.appendFlagAndBuild(")", sb, this.free);
    }
}
