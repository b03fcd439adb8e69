/*
 * A property reference that reads x from a ScheduleStop. get throws ClassCastException for any
 * other receiver.
 */
package app.calendar

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Reference to the [ScheduleStop.x] property.
 */
object StopXProperty : PropertyReference1Impl(
    ScheduleStop::class.java, "x", "getX()I", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as ScheduleStop).x
}
