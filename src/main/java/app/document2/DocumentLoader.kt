/*
 * One load of an info page's document: the controller shows loading, then the document's HTML,
 * or the error that stopped it (the content shown before stays). A result arriving after another
 * document was asked for is dropped.
 */
package app.document2

import app.content.InfoContent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

class DocumentLoader(
    private val controller: DocumentController,
    private val target: DocumentTarget,
) {
    suspend fun run() {
        controller.stateFlow.update { it.copy(loading = true, error = null) }
        try {
            val opened = controller.documents.open(target.type, target.language)
            // A retry clears the target before it starts, so null means this load is still wanted.
            if (controller.target != null && controller.target != target) return
            controller.target = target
            controller.stateFlow.value = app.present.ContentState(InfoContent(opened.body.html), false, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (controller.target != null && controller.target != target) return
            controller.target = target
            controller.stateFlow.update { it.copy(loading = false, error = e) }
        }
    }
}
