/*
 * Holds the reporter that internal metrics events are submitted to (ActionHolder's last branch
 * submits jp(9) through it).
 */
package app.metrics

import io.appmetrica.analytics.impl.jp

class MetricsHolder(val reporter: Reporter) {
    fun interface Reporter {
        fun submit(event: jp)
    }
}
