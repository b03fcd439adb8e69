/*
 * Writes a settings item's value under its key (ResumeContinuation runs it on the IO dispatcher
 * before it publishes the item's state). The write commits synchronously, and a rejected commit
 * is an IOException, which ResumeContinuation rethrows on resume.
 */
package app.booking5

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import settings.SettingsItem

class SaveSettingsTask(
    private val item: SettingsItem,
    // Whether the caller will reload after the save; the write is the same either way.
    val notify: Boolean,
    // The completion the compiled block took (ResumeContinuation passes null); unused here.
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!item.preferences.edit().putBoolean(item.key, item.enabled).commit()) {
            throw IOException("Settings write failed: ${item.key}")
        }
    }
}
