/*
 * A value object that pairs a payload with a ProductId. Equality, hash and text form all cover
 * payload, the fixed ShadowConfig.DEFAULT priority, and productData.
 */
package app.transport;

import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

public final class TransportEvent {
    public final MessagingClientEventExtension payload;
    public final com.google.android.datatransport.ProductData productData;

    public TransportEvent(MessagingClientEventExtension bigQueryPayload, com.google.android.datatransport.ProductData productId) {
        this.payload = bigQueryPayload;
        this.productData = productId;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TransportEvent)) {
            return false;
        }
        TransportEvent transportEvent = (TransportEvent) obj;
        transportEvent.getClass();
        // Two events are equal when their payload and productData are equal, and a null in either
        // field makes this throw NullPointerException.
        return this.payload.equals(transportEvent.payload) && ShadowConfig.DEFAULT.equals(ShadowConfig.DEFAULT) && this.productData.equals(transportEvent.productData);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Each field's hash is XORed in and then multiplied by 1000003, so field order affects the
        // result.
        return ((((((1000003 * 1000003) ^ this.payload.hashCode()) * 1000003) ^ ShadowConfig.DEFAULT.hashCode()) * 1000003) ^ this.productData.hashCode()) * 1000003;
    }

    @Override // java.lang.Object
    public final String toString() {
        // code and eventContext are always printed as null.
        return "Event{code=null, payload=" + this.payload + ", priority=" + ShadowConfig.DEFAULT + ", productData=" + this.productData + ", eventContext=null}";
    }
}
