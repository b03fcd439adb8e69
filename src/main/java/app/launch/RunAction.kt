/*
 * Opening a link from the app runs as one job at a time: the launcher keeps the job of the link
 * being opened, so the next link cancels it first (DispatchFunction 1), and RunAction is that
 * job's body: it records itself as the launcher's job and runs the action.
 */
package app.launch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The scope links are opened in and the job of the last one. */
class LinkLauncher(@JvmField val scope: CoroutineScope) {
    @JvmField
    var job: Job? = null
}

class RunAction(
    private val launcher: LinkLauncher,
    private val action: () -> Any?,
) : suspend (CoroutineScope) -> Unit {

    // The launch sites that build it as a coroutine block pass an empty completion slot last.
    @Suppress("UNUSED_PARAMETER")
    constructor(launcher: LinkLauncher, action: () -> Any?, completion: Any?) : this(launcher, action)

    override suspend fun invoke(scope: CoroutineScope) {
        launcher.job = scope.coroutineContext[Job]
        action()
    }
}
