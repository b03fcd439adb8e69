/*
 * An Executor that runs each task at once on the calling thread, as MessagingViews.requestToken
 * chains its registration-request continuation.
 */
package app.executors

import java.util.concurrent.Executor

class InlineExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
