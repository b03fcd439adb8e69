/* The clock MetricsBridge provides: a() reads the current time of that clock in milliseconds. Written from its one implementer. */
package q0

interface a_2 {
    fun a(): Long
}
