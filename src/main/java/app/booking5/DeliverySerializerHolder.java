package app.booking5;

/**
 * Returns the shared BankReplySerializer instance as the serializer.
 */
public final class DeliverySerializerHolder {
    public final kotlinx.serialization.KSerializer serializer() {
        return BankReplySerializer.INSTANCE;
    }
}
