/*
 * A property reference that reads y from a ScheduleStop. get throws ClassCastException for any
 * other receiver.
 */
package app.calendar

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Reference to the [ScheduleStop.y] property.
 */
object StopYProperty : PropertyReference1Impl(
    ScheduleStop::class.java, "y", "getY()I", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as ScheduleStop).y
}
