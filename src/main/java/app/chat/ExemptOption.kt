/*
 * The count stepper of a room-problem section, under the name PageSectionHolder builds it by: the
 * first commit's RoomProblemCountClickListener (index 0 sends -1 to the screen's count callback for
 * the section's problem type, any other index +1).
 */
package app.chat

typealias ExemptOption = RoomProblemCountClickListener
