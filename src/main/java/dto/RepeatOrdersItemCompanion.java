/*
 * Returns the single shared RepeatOrdersItemSerializer as this type's KSerializer.
 */
package dto;

import cart.dto.RepeatOrdersItemSerializer;
import kotlinx.serialization.KSerializer;

public final class RepeatOrdersItemCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersItemSerializer.INSTANCE;
    }
}
