/*
 * Lists the possible states of a payment and provides its serializer through Companion. isResolved
 * is true for every state except PENDING and UNKNOWN.
 */
package app.booking5;

import app.navigation.EnumValuesSupplier;

public enum PaymentStatus {
    PENDING,
    PAID,
    DECLINED,
    CANCELED,
    EXPIRED,
    REFUNDED,
    UNKNOWN;

    public static final PaymentStatusSerializerHolder Companion = new PaymentStatusSerializerHolder();

    /** Lazily created serializer, read by {@link PaymentStatusSerializerHolder}. */
    public static final Object initialValue = Z3.b_2.h0(new EnumValuesSupplier(2));

    public final boolean isResolved() {
        // For example, PAID, DECLINED, CANCELED, EXPIRED and REFUNDED count as resolved.
        return this != PENDING && this != UNKNOWN;
    }
}
