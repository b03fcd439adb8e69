/*
 * Immutable value holding metro data, an about list and VisitDetails, with equals and hashCode
 * built from all three fields.
 */
package app.geo;

import java.util.ArrayList;
import java.util.List;

public final class PlaceDetails {
    public final ArrayList metro;
    public final Object about;
    public final VisitDetails visit;

    /**
     * No field is checked for null. A null field makes equals and hashCode throw
     * NullPointerException, so callers must pass non-null values.
     */
    public PlaceDetails(ArrayList metro, List about, VisitDetails visit) {
        this.metro = metro;
        this.about = about;
        this.visit = visit;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof PlaceDetails)) {
                return false;
            }
            PlaceDetails placeDetails = (PlaceDetails) other;
            if (!this.metro.equals(placeDetails.metro) || !this.about.equals(placeDetails.about) || !this.visit.equals(placeDetails.visit)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Computes 31*(31*metro + about) + visit from the field hashes. For example, hashes 1, 2
        // and 3 give 31*(31+2)+3 = 1026.
        return this.visit.hashCode() + ((this.about.hashCode() + (this.metro.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "PlaceDetails(metro=" + this.metro + ", about=" + this.about + ", visit=" + this.visit + ")";
    }
}
