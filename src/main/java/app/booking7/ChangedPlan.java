/*
 * BookingStatus pairing a SplitPlan with a changed flag. Two plans are equal only when their times
 * are equal under SplitPlan.equals and their flags match.
 */
package app.booking7;

import app.booking4.SplitPlan;

import app.common.AppUtils;

public final class ChangedPlan implements BookingStatus {
    public final SplitPlan times;
    public final boolean changed;

    public ChangedPlan(SplitPlan times, boolean changed) {
        this.times = times;
        this.changed = changed;
    }

    @Override
	public final boolean equals(Object obj) {
        // A reference to itself is equal at once. A non-ChangedPlan object, including null, is
        // never equal.
        if (this != obj) {
            if (obj instanceof ChangedPlan) {
                ChangedPlan other = (ChangedPlan) obj;
                SplitPlan times = other.times;
                // A null times here throws NullPointerException rather than returning false.
                if (this.times.equals(times) && changed == other.changed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
	public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. If times hashes to 2, changed
        // true yields 2*31+1231 = 1293.
        int hash = times.hashCode() * 31;
        return Boolean.hashCode(changed) + hash;
    }

    @Override
	public final String toString() {
        // The builder already holds "Plan(times=<times>, changed=". The flag and the closing ")"
        // are handed to AppUtils.appendFlagAndBuild.
        return AppUtils.appendFlagAndBuild(")", new StringBuilder("Plan(times=").append(times).append(", changed="), changed);
    }
}
