/* Hand-on: kotlinx.coroutines Job, under the name its callers use. */
package V1

typealias f0_2 = kotlinx.coroutines.Job
