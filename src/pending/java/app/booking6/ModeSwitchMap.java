/*
 * Fills a Mode ordinal table once, at class load. The first two ordinals get cases 1 and 2, and
 * any others stay 0, which matches no case.
 */
package app.booking6;

import app.booking3.Mode;

// Ordinal lookup table for switches over Mode.
public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$booking3$Mode;

    static {
        int[] modes = new int[Mode.values().length];
        try {
            modes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modes[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$booking3$Mode = modes;
    }
}
