package app.booking5;

/**
 * Gets the serializer by casting PaymentStatus.initialValue to kotlin.Lazy and reading its getValue().
 * PaymentStatus must therefore be initialised first.
 */
public final class PaymentStatusSerializerHolder {
    public final kotlinx.serialization.KSerializer serializer() {
        return (kotlinx.serialization.KSerializer) ((kotlin.Lazy) PaymentStatus.initialValue).getValue();
    }
}
