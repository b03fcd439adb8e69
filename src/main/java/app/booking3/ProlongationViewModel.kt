/*
 * Holds nullable Directions next to a required Marker content value.
 */
package app.booking3

data class ProlongationViewModel(val directions: Directions?, val content: Marker)
