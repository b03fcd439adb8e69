/*
 * Supplies one of four executors from the container, each looked up by an annotation-qualified key
 * and wrapped in a Holder. The four shared instances differ only in the kind code that picks the
 * annotation.
 */
package app.components

import com.google.firebase.components.ComponentContainer
import annotations.Background
import annotations.Blocking
import annotations.Lightweight
import annotations.UiThread
import component.ComponentFactory
import com.google.firebase.components.Qualified
import coroutines.Holder
import java.util.concurrent.Executor

internal class ExecutorFactory private constructor(private val kind: Int) : ComponentFactory<Holder<Executor>> {

    companion object {
        val executorA = ExecutorFactory(0)
        val executorB = ExecutorFactory(1)
        val executorC = ExecutorFactory(2)
        val executorD = ExecutorFactory(3)
    }

    /**
     * Kind 0 maps to Background, 1 to Lightweight, 2 to Blocking, and any other value to UiThread;
     * a result that is not an Executor fails the cast.
     */
    override fun create(container: ComponentContainer): Holder<Executor> =
        when (kind) {
            0 -> Holder(container.get(Qualified(Background::class.java, Executor::class.java)) as Executor)
            1 -> Holder(container.get(Qualified(Lightweight::class.java, Executor::class.java)) as Executor)
            2 -> Holder(container.get(Qualified(Blocking::class.java, Executor::class.java)) as Executor)
            else -> Holder(container.get(Qualified(UiThread::class.java, Executor::class.java)) as Executor)
        }
}
