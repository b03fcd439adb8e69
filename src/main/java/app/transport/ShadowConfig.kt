/*
 * Hand-on: datatransport's event priority under the name app.transport.TransportEvent uses; an
 * event built there always has the default priority.
 */
package app.transport

import com.google.android.datatransport.Priority

object ShadowConfig {
    @JvmField
    val DEFAULT: Priority = Priority.DEFAULT
}
