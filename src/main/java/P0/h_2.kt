/* Hand-on: Play services SuccessContinuation (stand-in in stubs/), whose then its implementers write as d. */
package P0

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task

interface h_2 : SuccessContinuation<Any?, Any?> {
    fun d(result: Any?): Task<*>

    @Suppress("UNCHECKED_CAST")
    override fun then(result: Any?): Task<Any?> = d(result) as Task<Any?>
}
