package app.booking5;

/**
 * Returns the shared BankReplySerializer instance as the serializer.
 */
public final class DeliverySerializerHolder {
    public final f2.a_2 serializer() {
        return BankReplySerializer.INSTANCE;
    }
}
