/*
 * Returns the single shared ConflictSerializer instance as this type's KSerializer.
 */
package dto;

import cart.dto.ConflictSerializer;
import kotlinx.serialization.KSerializer;

public final class ConflictCompanion {
    public final KSerializer serializer() {
        return ConflictSerializer.INSTANCE;
    }
}
