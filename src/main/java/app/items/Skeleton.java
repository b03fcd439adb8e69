/*
 * A placeholder list item known only by its position. Its key is computed once in the constructor
 * from the index and the "skeleton:" prefix, so equality and hash can use the index alone and
 * still agree with the key.
 */
package app.items;

import app.fragment.ResourceUtils;

public final class Skeleton implements ListItem {
    public final int index;
    public final String key;

    public Skeleton(int index) {
        this.index = index;
        this.key = ResourceUtils.prefixed(index, "skeleton:");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Skeleton) && this.index == ((Skeleton) obj).index;
    }

    public final String getKey() {
        return this.key;
    }

    public final int hashCode() {
        // Integer.hashCode returns the index itself, so index 3 hashes to 3.
        return Integer.hashCode(this.index);
    }

    public final String toString() {
        return "Skeleton(index=" + this.index + ")";
    }
}
