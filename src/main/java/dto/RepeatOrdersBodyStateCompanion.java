/*
 * Returns the single shared RepeatOrdersBodyStateSerializer as this type's KSerializer.
 */
package dto;

import cart.dto.RepeatOrdersBodyStateSerializer;
import kotlinx.serialization.KSerializer;

public final class RepeatOrdersBodyStateCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersBodyStateSerializer.INSTANCE;
    }
}
