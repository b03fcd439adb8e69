/*
 * A data-transport event as ListingBinding's builder role assembles it: the library's
 * EventInternal with the required properties (transport name, encoded payload, event and uptime
 * millis, auto metadata) and the optional ones the builder carries besides (code, product id,
 * pseudonymous id, the clear and encrypted experiment ids, a list and a string extra).
 */
package h0;

import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;

import java.util.ArrayList;
import java.util.Map;

public final class h_2 extends EventInternal {
    private final String transportName;
    private final Integer code;
    private final EncodedPayload encodedPayload;
    private final long eventMillis;
    private final long uptimeMillis;
    private final Map<String, String> autoMetadata;
    public final Integer productId;
    public final String pseudonymousId;
    public final byte[] experimentIdsClear;
    public final byte[] experimentIdsEncrypted;
    public final ArrayList extraList;
    public final String extraText;

    public h_2(String transportName, Integer code, EncodedPayload encodedPayload, Long eventMillis, Long uptimeMillis,
            Map<String, String> autoMetadata, Integer productId, String pseudonymousId, byte[] experimentIdsClear,
            byte[] experimentIdsEncrypted, ArrayList extraList, String extraText) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
        this.productId = productId;
        this.pseudonymousId = pseudonymousId;
        this.experimentIdsClear = experimentIdsClear;
        this.experimentIdsEncrypted = experimentIdsEncrypted;
        this.extraList = extraList;
        this.extraText = extraText;
    }

    @Override
    public String getTransportName() {
        return transportName;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public EncodedPayload getEncodedPayload() {
        return encodedPayload;
    }

    @Override
    public long getEventMillis() {
        return eventMillis;
    }

    @Override
    public long getUptimeMillis() {
        return uptimeMillis;
    }

    @Override
    protected Map<String, String> getAutoMetadata() {
        return autoMetadata;
    }
}
