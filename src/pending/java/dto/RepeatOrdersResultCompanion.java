/*
 * Returns the single shared RepeatOrdersResultSerializer as this type's KSerializer.
 */
package dto;

import validation.KSerializer;

public final class RepeatOrdersResultCompanion {
    public final KSerializer serializer() {
        return RepeatOrdersResultSerializer.INSTANCE;
    }
}
