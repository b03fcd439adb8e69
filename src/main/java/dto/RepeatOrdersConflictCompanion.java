/*
 * Returns the single shared RepeatOrdersConflictSerializer as this type's KSerializer.
 */
package dto;

import cart.dto.RepeatOrdersConflictSerializer;
import kotlinx.serialization.KSerializer;

public final class RepeatOrdersConflictCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersConflictSerializer.INSTANCE;
    }
}
