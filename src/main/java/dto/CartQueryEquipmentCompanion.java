/*
 * Returns the single shared CartQueryEquipmentSerializer as this type's KSerializer.
 */
package dto;

import cart.dto.CartQueryEquipmentSerializer;
import kotlinx.serialization.KSerializer;

public final class CartQueryEquipmentCompanion {
    public final KSerializer serializer() {
        return CartQueryEquipmentSerializer.INSTANCE;
    }
}
