/*
 * Returns the single shared RepeatOrdersBodyStateSerializer as this type's KSerializer.
 */
package dto;

import validation.KSerializer;

public final class RepeatOrdersBodyStateCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersBodyStateSerializer.INSTANCE;
    }
}
