/* Hand-on: the kotlinx.coroutines Job key (Job.Key), under the name its callers use. */
package V1

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

object e0_2 {
    @JvmField
    val a: CoroutineContext.Key<Job> = Job
}
