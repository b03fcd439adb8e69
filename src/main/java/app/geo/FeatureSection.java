/*
 * Same title-and-items value shape as Section, but it is not a ContentItem. The instanceof check
 * also means a FeatureSection never equals a Section, even with identical fields.
 */
package app.geo;

import java.util.List;

public final class FeatureSection {
    public final String title;
    public final Object items;

    public FeatureSection(String title, List list) {
        this.title = title;
        this.items = list;
    }

    public final boolean equals(java.lang.Object other) {
        if (this != other) {
            if (!(other instanceof FeatureSection)) {
                return false;
            }
            FeatureSection featureSection = (FeatureSection) other;
            if (!this.title.equals(featureSection.title) || !this.items.equals(featureSection.items)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Computed as 31*title.hashCode() + items.hashCode(); an empty title with an empty list
        // gives 0 + 1 = 1.
        return this.items.hashCode() + (this.title.hashCode() * 31);
    }

    public final String toString() {
        return "FeatureSection(title=" + this.title + ", items=" + this.items + ")";
    }
}
