/*
 * A serializable booking attempt in which only id and selection must be present in the input;
 * every other property defaults to an empty collection or null.
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable
data class Attempt(
    val id: String,
    val selection: Selection,
    val additionalSelections: List<Selection> = emptyList(),
    val cartItemIDs: List<String> = emptyList(),
    val quotedKopecks: Long? = null,
    val parkingCodes: Map<Int, String> = emptyMap(),
    val equipment: Map<Int, List<PriceCatalog>> = emptyMap(),
)
