/* Hand-on: kotlinx.coroutines' Job (a launched task's handle, cancelled with cancel(null)), under the name its callers use. */
package app.coroutine

typealias TaskHandle = kotlinx.coroutines.Job
