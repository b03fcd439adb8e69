/*
 * Builds a table that maps each AppScreen ordinal to a small case number, so a switch can branch
 * on screens through table values.
 */
package app.booking5;

import app.navigation.AppScreen;
import app.navigation.AppScreenCompanion;

/**
 * Switch table over {@link AppScreen} ordinals.
 */
public abstract class FeatureSwitchMap {
    public static final int[] $SwitchMap$app$navigation$AppScreen;

    static {
        // The table is sized to the enum so every ordinal has a slot. Screens not set stay 0,
        // which matches no case.
        int[] mapping = new int[AppScreen.values().length];
        try {
            AppScreenCompanion companion = AppScreen.Companion;
            // Each entry has its own try block, so a NoSuchFieldError for one screen leaves the
            // other entries set.
            mapping[86] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            AppScreenCompanion companion = AppScreen.Companion;
            mapping[87] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            AppScreenCompanion companion = AppScreen.Companion;
            mapping[88] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$navigation$AppScreen = mapping;
    }
}
