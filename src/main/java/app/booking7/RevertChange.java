/*
 * BookingChange that names one BookingField to revert. Equality, hash and text all depend on that
 * field only.
 */
package app.booking7;

import app.booking4.BookingField;

public final class RevertChange implements BookingChange {
    public final BookingField field;

    public RevertChange(BookingField field) {
        this.field = field;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RevertChange)) {
            return false;
        }
        // Fields are compared by reference, so two distinct but content-equal BookingField objects
        // do not count as the same revert.
        RevertChange other = (RevertChange) o;
        return field == other.field;
    }

    @Override
	public final int hashCode() {
        // A null field makes hashCode throw NullPointerException, although equals and toString
        // still work ("Revert(field=null)").
        return field.hashCode();
    }

    @Override
	public final String toString() {
        return "Revert(field=" + field + ")";
    }
}
