/*
 * Hand-on: kotlin.ranges.IntRange as its callers build it, an IntProgression from first to last
 * with a step, under the name they use; d is the empty range. Only the project builds these, and
 * Kotlin callers read first and last, compare and iterate them, which IntProgression does.
 */
package P1;

import kotlin.ranges.IntProgression;

public final class f_2 extends IntProgression {
    /** The empty range, as IntRange.EMPTY (1..0). */
    public static final f_2 d = new f_2(1, 0, 1);

    public f_2(int first, int last, int step) {
        super(first, last, step);
    }
}
