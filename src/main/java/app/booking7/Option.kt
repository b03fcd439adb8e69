package app.booking7

import app.geo.Room
import app.geo.WorkingHours

/** A room together with its place name and working hours. */
data class Option(val room: Room, val placeName: String?, val hours: WorkingHours)
