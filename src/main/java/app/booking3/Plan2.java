/*
 * Immutable value holding a list of points, a selected index, a fraction, two strings and a
 * changed flag, with field-by-field equality, hashing and text form.
 */
package app.booking3;

import app.common.AppUtils;
import app.fragment.ResourceUtils;

import java.util.ArrayList;

public final class Plan2 implements Outcome3 {
    public final ArrayList<Point> points;
    public final int selected;
    public final float fraction;
    public final String first;
    public final String second;
    public final boolean changed;

    public Plan2(ArrayList<Point> points, int selected, float fraction, String first, String second, boolean changed) {
        this.points = points;
        this.selected = selected;
        this.fraction = fraction;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Plan2) {
                Plan2 plan = (Plan2) obj;
                // Float.compare makes NaN equal to NaN but 0.0 unequal to -0.0; first and second
                // are dereferenced directly, so equals needs them non-null on this side.
                if (this.points.equals(plan.points) && this.selected == plan.selected && Float.compare(this.fraction, plan.fraction) == 0 && this.first.equals(plan.first) && this.second.equals(plan.second) && this.changed == plan.changed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Each step folds the running total into the next field with multiplier 31, over the same
        // six fields equals checks, so equal plans hash alike.
        int pointsHash = this.points.hashCode() * 31;
        int selectedHash = ResourceUtils.hashInt(this.selected, pointsHash, 31);
        int fractionHash = (Float.hashCode(this.fraction) + selectedHash) * 31;
        int firstHash = ResourceUtils.hashString(this.first, fractionHash, 31);
        int secondHash = ResourceUtils.hashString(this.second, firstHash, 31);
        return Boolean.hashCode(this.changed) + secondHash;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Plan(points=");
        builder.append(this.points);
        builder.append(", selected=");
        builder.append(this.selected);
        builder.append(", fraction=");
        builder.append(this.fraction);
        builder.append(", first=");
        builder.append(this.first);
        builder.append(", second=");
        builder.append(this.second);
        builder.append(", changed=");
        // The closing parenthesis and the changed flag are handed to AppUtils.appendFlagAndBuild,
        // which produces the final string.
        return AppUtils.appendFlagAndBuild(")", builder, this.changed);
    }
}
