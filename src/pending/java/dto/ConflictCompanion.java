/*
 * Returns the single shared ConflictSerializer instance as this type's KSerializer.
 */
package dto;

import validation.KSerializer;

public final class ConflictCompanion {
    public final KSerializer serializer() {
        return ConflictSerializer.INSTANCE;
    }
}
