/* Hand-on: the waiter that Play services Tasks.await blocks on, under the name its callers use: its latch opens once the task succeeds, fails or is cancelled. */
package P0

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.concurrent.CountDownLatch

class TaskWaiter : OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener {
    val latch = CountDownLatch(1)

    override fun onSuccess(result: Any?) = latch.countDown()

    override fun onFailure(exception: Exception) = latch.countDown()

    override fun onCanceled() = latch.countDown()
}
