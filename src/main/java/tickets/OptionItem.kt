/*
 * One choice of a ticket-form picker (reservation or room): its id (null for "none") and label.
 */
package tickets

data class OptionItem(val id: Any?, val title: String)
