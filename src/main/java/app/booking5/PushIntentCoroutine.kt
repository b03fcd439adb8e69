/*
 * Opens the link a push intent resolves to, but only for a signed-in user.
 */
package app.booking5

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import place.psycho.prototype.MainActivity

class PushIntentCoroutine(
    private val activity: MainActivity,
    private val intent: Intent,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the view model emits a state that StateFilter (UiStateNotLoadingLambda:
        // a page no longer loading) accepts, then checks sign-in on that state.
        @Suppress("UNCHECKED_CAST")
        val state = activity.viewModel.state.first(UiStateNotLoadingLambda(2, null) as suspend (Page) -> Boolean)
        if (!state.signedIn) {
            return
        }
        val uri: Uri? = activity.pushLinkResolver.resolve(intent)
        if (uri != null) {
            activity.openLink(uri, "push")
        }
    }
}
