/*
 * Wraps a list of runs so that two texts are equal exactly when their run lists are equal in
 * order.
 */
package app.geo;

import java.util.ArrayList;

/* Marked-up text as a list of runs. */
public final class MarkedText {
    public final ArrayList runs;

    public MarkedText(ArrayList runs) {
        this.runs = runs;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof MarkedText)) {
                return false;
            }
            if (!this.runs.equals(((MarkedText) other).runs)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Delegates to the list's hash, so mutating the runs list changes this hash and can lose
        // entries in hash-based collections.
        return this.runs.hashCode();
    }

    public final String toString() {
        return "MarkedText(runs=" + this.runs + ")";
    }
}
