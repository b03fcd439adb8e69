/*
 * Hand-on: the owner of Play services' pending Rpc requests (play-services-cloud-messaging keeps
 * Rpc's own map private), under the name MessagingHelper's task listener uses: the requests
 * waiting for an answer, by request id, guarded by the map itself.
 */
package v0

import android.os.Bundle
import com.google.android.gms.tasks.TaskCompletionSource

class d_2 {
    @JvmField
    val a: MutableMap<String, TaskCompletionSource<Bundle>> = HashMap()
}
