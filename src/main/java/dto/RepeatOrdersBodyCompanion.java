/*
 * Returns the single shared RepeatOrdersBodySerializer as this type's KSerializer.
 */
package dto;

import cart.dto.RepeatOrdersBodySerializer;
import kotlinx.serialization.KSerializer;

public final class RepeatOrdersBodyCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersBodySerializer.INSTANCE;
    }
}
