/*
 * The room-problem form's view model (problem types, chosen lines, description, send state):
 * support's RoomProblemViewModel under the name the order screen uses.
 */
package app.state

internal typealias OrderViewModel = support.RoomProblemViewModel
