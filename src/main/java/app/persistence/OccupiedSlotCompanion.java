/*
 * Holder whose serializer() always returns the shared OccupiedSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class OccupiedSlotCompanion {
    public final KSerializer serializer() {
        return OccupiedSerializer.INSTANCE;
    }
}
