/*
 * Immutable ResultState that holds a SplitPlan, a selected long and a changed flag, with equality
 * and hashing over all three.
 */
package app.booking.state;

import app.booking4.SplitPlan;
import util.CoreUtils;

public final class Plan2 implements ResultState {
    public final SplitPlan times;
    public final long selected;
    public final boolean changed;

    public Plan2(SplitPlan times, long selected, boolean changed) {
        this.times = times;
        this.selected = selected;
        this.changed = changed;
    }

    /**
     * Copies plan2 with only selected replaced, keeping times and changed. For example, Plan2(t,
     * 5, true) with selected 9 becomes Plan2(t, 9, true).
     */
    public static Plan2 withSelected(Plan2 plan2, long selected) {
        SplitPlan times = plan2.times;
        boolean changed = plan2.changed;
        return new Plan2(times, selected, changed);
    }

    public final SplitPlan getTimes() {
        return this.times;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Plan2)) {
            return false;
        }
        Plan2 plan2 = (Plan2) other;
        // times is compared with equals, so this instance's times must not be null.
        return this.times.equals(plan2.times) && this.selected == plan2.selected && this.changed == plan2.changed;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier pattern: the times hash times 31, then combined with
        // selected through CoreUtils.hashSign, then the hash of changed added, so equal plans hash
        // alike.
        int hash = this.times.hashCode() * 31;
        int selectedHash = CoreUtils.hashSign(this.selected, hash, 31);
        return Boolean.hashCode(this.changed) + selectedHash;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Plan(times=");
        stringBuilder.append(this.times);
        stringBuilder.append(", selected=");
        stringBuilder.append(this.selected);
        stringBuilder.append(", changed=");
        stringBuilder.append(this.changed);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
