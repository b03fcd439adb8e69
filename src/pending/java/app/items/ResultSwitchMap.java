/*
 * Builds, once at class load, tables that map enum ordinals to switch case numbers.
 */
package app.items;

import app.results.ResultKind;
import app.results.ResultStatus;

public abstract class ResultSwitchMap {
    public static final int[] $SwitchMap$app$results$ResultStatus;

    static {
        // Ordinal to switch case tables; only the first one is kept in the field
        int[] statusMap = new int[ResultStatus.values().length];
        try {
            statusMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusMap[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        // The table maps ordinal 0 to case 1, ordinal 2 to case 2 and ordinal 1 to case 3; any
        // further ordinal keeps 0, which matches no case, and the array must hold at least three
        // slots for these writes.
        int[] kindMap = new int[ResultKind.values().length];
        try {
            kindMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            kindMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            kindMap[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$results$ResultStatus = statusMap;
    }
}
