/*
 * A ContentItem holding a plain list of items, equal to another BulletList only when the item
 * lists are equal element by element.
 */
package app.geo;

import java.util.ArrayList;

public final class BulletList implements ContentItem {
    public final ArrayList items;

    public BulletList(ArrayList items) {
        this.items = items;
    }

    public final boolean equals(java.lang.Object other) {
        if (this != other) {
            if (!(other instanceof BulletList)) {
                return false;
            }
            BulletList bulletList = (BulletList) other;
            if (!this.items.equals(bulletList.items)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return this.items.hashCode();
    }

    public final String toString() {
        // The printed prefix is "Bullets", not the class name, so logs searched by class name will
        // not match.
        return "Bullets(items=" + this.items + ")";
    }
}
