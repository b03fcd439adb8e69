/*
 * Hand-on: the owner of Play services' pending Rpc requests (play-services-cloud-messaging keeps
 * Rpc's own map private), under the name MessagingHelper's task listener uses: the requests
 * waiting for an answer, by request id, guarded by the map itself. h is the executor the
 * requests' result continuations run on (MetricsBridge.d reads it), which runs them on the
 * calling thread.
 */
package v0

import android.os.Bundle
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

class d_2 {
    @JvmField
    val a: MutableMap<String, TaskCompletionSource<Bundle>> = HashMap()

    companion object {
        @JvmField
        val h: Executor = P0.q_2.c
    }
}
