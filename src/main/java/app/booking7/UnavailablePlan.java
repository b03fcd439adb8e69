/*
 * BookingStatus reporting that a plan cannot be used, with a single ValidationFailure reason.
 */
package app.booking7;

import app.booking4.ValidationFailure;

public final class UnavailablePlan implements BookingStatus {
    public final ValidationFailure reason;

    public UnavailablePlan(ValidationFailure reason) {
        this.reason = reason;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UnavailablePlan)) {
            return false;
        }
        UnavailablePlan other = (UnavailablePlan) o;
        // Reasons are compared by reference, so distinct but equal-content reason objects are not
        // equal.
        return reason == other.reason;
    }

    @Override
	public final int hashCode() {
        // A null reason makes hashCode throw NullPointerException, while toString prints
        // "Unavailable(reason=null)".
        return reason.hashCode();
    }

    @Override
	public final String toString() {
        return "Unavailable(reason=" + reason + ")";
    }
}
