/*
 * Names a chat recipient or a points restriction that is about a whole place.
 */
package app.model2

data class PlaceRecipient(val name: String?) : ChatRecipient
