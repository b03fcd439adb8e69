/*
 * Serializable checkout payload. Only selections and totalKopecks are required, so input without
 * the other three fields decodes with empty lists and maps.
 */
package app.booking5

import kotlinx.serialization.Serializable

/**
 * Заказ чекаута: выбранные позиции, их сумма в копейках, позиции корзины, коды парковок
 * и оборудование.
 */
@Serializable
data class CheckoutOrder(
    val selections: List<CheckoutSelection>,
    val totalKopecks: Long,
    val cartItemIDs: List<String> = emptyList(),
    val parkingCodes: Map<Long, String> = emptyMap(),
    val equipment: Map<Long, List<EquipmentItem>> = emptyMap(),
) {
    companion object;
}
