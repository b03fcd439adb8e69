/*
 * Returns the single shared CartQueryEquipmentSerializer as this type's KSerializer.
 */
package dto;

import validation.KSerializer;

public final class CartQueryEquipmentCompanion {
    public final KSerializer serializer() {
        return CartQueryEquipmentSerializer.INSTANCE;
    }
}
