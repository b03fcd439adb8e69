/* Hand-on: kotlinx.coroutines Job (the launched coroutine), under the name its callers use. */
package V1

typealias t0 = kotlinx.coroutines.Job
