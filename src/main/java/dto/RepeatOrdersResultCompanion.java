/*
 * Returns the single shared RepeatOrdersResultSerializer as this type's KSerializer.
 */
package dto;

import cart.dto.RepeatOrdersResultSerializer;
import kotlinx.serialization.KSerializer;

public final class RepeatOrdersResultCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersResultSerializer.INSTANCE;
    }
}
