package app.booking4

/** Reference to a slot's id. */
val IdProperty = TimeSlot::id
