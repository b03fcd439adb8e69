/*
 * For a nonzero kind, asks the controller to load nextTarget. For kind zero, it reloads only while
 * the controller's target still equals nextTarget: it clears the target and launches a
 * DocumentLoader.
 */
package app.booking5

import app.document2.DocumentController
import app.document2.DocumentLoader
import app.document2.DocumentTarget
import kotlinx.coroutines.launch

class SessionCallback(
    val sessionController: DocumentController,
    val nextTarget: DocumentTarget,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        if (kind != 0) {
            sessionController.loadTarget(nextTarget, true)
            return Unit
        }
        // A callback whose target no longer matches does nothing.
        if (sessionController.target == nextTarget) {
            sessionController.target = null
            sessionController.job = sessionController.scope.launch {
                DocumentLoader(sessionController, nextTarget).run()
            }
        }
        return Unit
    }

}
