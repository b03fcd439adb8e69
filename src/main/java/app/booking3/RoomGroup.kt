/*
 * Named group of rooms, each a ChoiceItem of the room picker.
 */
package app.booking3

import java.util.ArrayList

data class RoomGroup(val name: String, val rooms: ArrayList<ChoiceItem>)
