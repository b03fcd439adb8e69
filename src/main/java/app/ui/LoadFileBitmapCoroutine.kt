/*
 * Reads the photo the camera wrote into a temporary grant's file (FunctionRefAdapter kind 5, run
 * on the IO dispatcher) as one passport page: a bounds-only decode checks that it is a JPEG with
 * a size, else UNSUPPORTED; the file's bytes are the page, with their MIME type.
 */
package app.ui

import android.graphics.BitmapFactory
import app.account2.PickerError
import app.account2.PickerException
import app.account2.PickerResult
import app.content.MultiTypeHolder
import app.core.MainController
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class LoadFileBitmapCoroutine(
    private val grant: TempUriGrant,
    @Suppress("unused") private val decoder: MainController,
    @Suppress("unused") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> PickerResult {

    override suspend fun invoke(scope: CoroutineScope): PickerResult {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(grant.file.path, bounds)
        if (bounds.outMimeType != "image/jpeg" || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw PickerException(PickerError.UNSUPPORTED)
        }
        val bytes = grant.file.readBytes()
        return PickerResult(MultiTypeHolder(bytes, "image/jpeg"), bytes)
    }
}
