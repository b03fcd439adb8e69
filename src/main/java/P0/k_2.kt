/* Hand-on: a Play services OnCompleteListener that counts the latch down when the task completes, under the name its callers use. */
package P0

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch

class k_2(private val latch: CountDownLatch) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) = latch.countDown()
}
