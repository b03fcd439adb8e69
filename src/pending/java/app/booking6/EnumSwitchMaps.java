/*
 * Builds two static int tables, one per enum, each sized to that enum's constant count, and fills
 * position i with case number i + 1, so a switch can turn a constant's position into a small
 * label.
 */
package app.booking6;

import app.booking3.ViewType;
import app.booking4.PaymentMethod;

// Ordinal lookup tables for switches over PaymentMethod and ViewType.
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$booking4$PaymentMethod;
    public static final int[] $SwitchMap$app$booking3$ViewType;

    static {
        // Slots not written here stay 0, which no case number uses.
        int[] paymentMethods = new int[PaymentMethod.values().length];
        try {
            paymentMethods[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            paymentMethods[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$booking4$PaymentMethod = paymentMethods;
        // The writes below need ViewType to have at least four constants; index 3 gets 4.
        int[] viewTypes = new int[ViewType.values().length];
        try {
            viewTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            viewTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            viewTypes[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            viewTypes[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$booking3$ViewType = viewTypes;
    }
}
