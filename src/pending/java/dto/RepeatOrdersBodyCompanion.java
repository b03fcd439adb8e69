/*
 * Returns the single shared RepeatOrdersBodySerializer as this type's KSerializer.
 */
package dto;

import validation.KSerializer;

public final class RepeatOrdersBodyCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersBodySerializer.INSTANCE;
    }
}
