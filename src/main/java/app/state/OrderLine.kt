/*
 * One chosen option of the room-problem form (count, comment, photos): support's RoomProblemEntry
 * under the name the order screen uses.
 */
package app.state

typealias OrderLine = support.RoomProblemEntry
