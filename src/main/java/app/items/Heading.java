/*
 * A list heading with a label and a list of notes, whose list key is always "partner", so every
 * Heading shares that key. Equality and hash both use the label and the notes list, and the key is
 * left out of both since it never varies.
 */
package app.items;

import app.fragment.ResourceUtils;

import java.util.List;

public final class Heading implements ListItem {
    public final String label;
    public final List<String> note;

    public Heading(String label, List<String> note) {
        this.label = label;
        this.note = note;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Heading)) {
            return false;
        }
        Heading heading = (Heading) obj;
        // List equality is element by element in order, so the same notes in another order make a
        // different heading.
        return this.label.equals(heading.label) && this.note.equals(heading.note);
    }

    public final String getKey() {
        return "partner";
    }

    public final int hashCode() {
        // The notes hash is added to a step over the label that starts from a fixed seed.
        return this.note.hashCode() + ResourceUtils.hashStep(this.label, 1189002296, 31);
    }

    public final String toString() {
        return "Heading(key=partner, label=" + this.label + ", note=" + this.note + ")";
    }
}
