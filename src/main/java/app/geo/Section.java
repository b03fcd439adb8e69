/*
 * A ContentItem pairing a title with a list of items. Two sections are equal when both title and
 * items are equal.
 */
package app.geo;

import java.util.List;

public final class Section implements ContentItem {
    public final String title;
    public final Object items;

    /**
     * The list is stored as Object, so readers must cast items back. A null title or list makes
     * equals and hashCode throw.
     */
    public Section(String title, List list) {
        this.title = title;
        this.items = list;
    }

    public final boolean equals(java.lang.Object other) {
        if (this != other) {
            if (!(other instanceof Section)) {
                return false;
            }
            Section section = (Section) other;
            if (!this.title.equals(section.title) || !this.items.equals(section.items)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return this.items.hashCode() + (this.title.hashCode() * 31);
    }

    public final String toString() {
        return "Section(title=" + this.title + ", items=" + this.items + ")";
    }
}
