/*
 * Returns the single shared RepeatOrdersDTOSerializer as this type's KSerializer.
 */
package dto;

import cart.dto.RepeatOrdersDTOSerializer;
import kotlinx.serialization.KSerializer;

public final class RepeatOrdersDTOCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersDTOSerializer.INSTANCE;
    }
}
