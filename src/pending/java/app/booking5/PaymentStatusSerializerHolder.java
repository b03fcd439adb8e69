package app.booking5;

/**
 * Gets the serializer by casting PaymentStatus.initialValue to w1.f_2 and reading its getValue().
 * PaymentStatus must therefore be initialised first.
 */
public final class PaymentStatusSerializerHolder {
    public final f2.a_2 serializer() {
        return (f2.a_2) ((w1.f_2) PaymentStatus.initialValue).getValue();
    }
}
