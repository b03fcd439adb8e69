/*
 * A fetched document page: its HTML and the language it was fetched in. text and auth are the
 * names some callers read them under.
 */
package app.document

import app.equipment.EquipmentId

data class Document(
    val html: String,
    val language: EquipmentId,
) {
    val text: String get() = html

    val auth: EquipmentId get() = language
}
