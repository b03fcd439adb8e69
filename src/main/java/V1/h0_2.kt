/* Hand-on: the kotlinx.coroutines Job(parent) factory, under the name its callers use. */
package V1

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

fun h0_2(parent: Job?): CompletableJob = Job(parent)
