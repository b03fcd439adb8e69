/* Hand-on: kotlinx.coroutines Job (the library's JobSupport, held as the Job that launch returns),
 * under the name its callers use. */
package V1

typealias m0_2 = kotlinx.coroutines.Job
