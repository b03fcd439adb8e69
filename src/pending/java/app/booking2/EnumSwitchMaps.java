/*
 * Builds tables, indexed by enum ordinal, that give each constant a 1-based case number used by
 * switch statements. Each table is sized from values(), so its length follows the enum. Java
 * arrays start zeroed, so any ordinal left unassigned reads 0 and matches no case, falling to the
 * default branch. Each store sits in its own NoSuchFieldError handler, so an error on one entry
 * does not stop the remaining entries or class initialization.
 */
package app.booking2;

import app.display.DisplayMode;
import app.model.EntryAction;
import app.model.EntryCategory;
import app.model.EntryKind;
import app.model.EntryStatus;
import app.session.SessionStatus;

// Maps enum ordinals to the case numbers of switch statements.
public abstract class EnumSwitchMaps {
    /**
     * Ordinals 0, 3, 2, 1 and 4 map to cases 1 to 5; for example a switch reading ordinal 3 jumps
     * to case 2.
     */
    public static final int[] $SwitchMap$app$model$EntryStatus;
    /**
     * Ordinals 0, 3, 1, 2 map to cases 1 to 4.
     */
    public static final int[] $SwitchMap$app$model$EntryAction;
    /**
     * Ordinals 1 to 4 keep their numbers as cases, and ordinal 0 comes last as case 5.
     */
    public static final int[] $SwitchMap$app$session$SessionStatus;
    /**
     * Ordinal 1 maps to case 1 and ordinal 0 to case 2.
     */
    public static final int[] $SwitchMap$app$display$DisplayMode;
    /**
     * Ordinals 1 and 2 keep their numbers, and ordinal 0 becomes case 3.
     */
    public static final int[] $SwitchMap$app$model$EntryKind;

    static {
        int[] entryStatusMap = new int[EntryStatus.values().length];
        try {
            entryStatusMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryStatusMap[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entryStatusMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entryStatusMap[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            entryStatusMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$EntryStatus = entryStatusMap;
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
        int[] sessionStatusMap = new int[SessionStatus.values().length];
        try {
            sessionStatusMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sessionStatusMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sessionStatusMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            sessionStatusMap[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            sessionStatusMap[0] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$session$SessionStatus = sessionStatusMap;
        int[] displayModeMap = new int[DisplayMode.values().length];
        try {
            displayModeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayModeMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$display$DisplayMode = displayModeMap;
        int[] entryKindMap = new int[EntryKind.values().length];
        try {
            entryKindMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryKindMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entryKindMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$EntryKind = entryKindMap;
        int[] entryCategoryMap = new int[EntryCategory.values().length];
        try {
            entryCategoryMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryCategoryMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entryCategoryMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entryCategoryMap[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
