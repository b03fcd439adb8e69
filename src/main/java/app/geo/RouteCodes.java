/*
 * Holds constant sets of integer codes, one set of string room tags and one int, all assigned once
 * in the static initializer and shared as public statics. 189 appears in both codes189 and
 * codes11To238, and 49 appears in both codes46And49 and codes49And50.
 */
package app.geo;

import java.util.Set;

public abstract class RouteCodes {
    public static final Set codes189;
    public static final Set codes13And19;
    public static final Set codes11To238;
    public static final Set roomTags;
    public static final Set codes46And49;
    public static final Set codes49And50;
    public static final int lastMinute;

    static {
        codes189 = Z3.b_2.C0(189);
        codes13And19 = x1.i_2.b1(new Integer[]{13, 19});
        codes11To238 = x1.i_2.b1(new Integer[]{11, 189, 195, 238});
        roomTags = x1.i_2.b1(new String[]{"room", "massageroom", "meetingroom"});
        codes46And49 = x1.i_2.b1(new Integer[]{46, 49});
        codes49And50 = x1.i_2.b1(new Integer[]{49, 50});
        lastMinute = 50;
    }
}
