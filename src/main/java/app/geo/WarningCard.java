/*
 * Immutable value pairing a boolean flag with a list of groups, with equality and hash over both
 * fields.
 */
package app.geo;

import java.util.ArrayList;

/* Card: warning flag and its groups. */
public final class WarningCard {
    public final boolean isWarning;
    public final ArrayList groups;

    /**
     * Arguments come in the order groups, then flag, the reverse of the field order, so callers
     * must pass the list first.
     */
    public WarningCard(ArrayList groups, boolean isWarning) {
        this.isWarning = isWarning;
        this.groups = groups;
    }

    public final boolean equals(java.lang.Object other) {
        if (this != other) {
            if (!(other instanceof WarningCard)) {
                return false;
            }
            WarningCard warningCard = (WarningCard) other;
            if (this.isWarning != warningCard.isWarning || !this.groups.equals(warningCard.groups)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. So true with an empty
        // ArrayList, whose hash is 1, gives 31*1231+1 = 38162.
        return this.groups.hashCode() + (Boolean.hashCode(this.isWarning) * 31);
    }

    public final String toString() {
        return "Card(isWarning=" + this.isWarning + ", groups=" + this.groups + ")";
    }
}
