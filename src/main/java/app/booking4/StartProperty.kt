package app.booking4

/** Reference to a slot's start. */
val StartProperty = TimeSlot::start
