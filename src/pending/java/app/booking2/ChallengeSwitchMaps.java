/*
 * Builds tables, indexed by enum ordinal, that give case numbers for switches over EntryAction and
 * VerificationMethod. Each table is sized from its enum's values(), so any ordinal left unmapped
 * stays 0 and matches no case. Each store is wrapped in a NoSuchFieldError handler, like
 * EnumSwitchMaps.
 */
package app.booking2;

import app.display.DisplayMode;
import app.model.EntryAction;
import app.verification.VerificationMethod;

// Maps enum ordinals to the case numbers of switch statements.
public abstract class ChallengeSwitchMaps {
    /**
     * Same layout as the EntryAction table in EnumSwitchMaps: ordinals 0, 3, 1, 2 map to cases 1
     * to 4.
     */
    public static final int[] $SwitchMap$app$model$EntryAction;
    /**
     * Ordinal n maps to case n + 1 for n from 0 to 3; for example ordinal 2 gives case 3.
     */
    public static final int[] $SwitchMap$app$verification$VerificationMethod;

    static {
        int[] entryActionMap = new int[EntryAction.values().length];
        try {
            entryActionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryActionMap[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entryActionMap[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entryActionMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$EntryAction = entryActionMap;
        int[] verificationMethodMap = new int[VerificationMethod.values().length];
        try {
            verificationMethodMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            verificationMethodMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            verificationMethodMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            verificationMethodMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$verification$VerificationMethod = verificationMethodMap;
        int[] displayModeMap = new int[DisplayMode.values().length];
        try {
            displayModeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayModeMap[0] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
