/*
 * What a single photo pick asks for (PickVisualMediaContract's input): the library's visual-media
 * request, as AppHelpers.createDefault builds it. mimeType is the picker filter it stands for: an
 * image-only request filters on images, any other (images and videos) puts no MIME filter on the
 * picker.
 */
package app.result

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.compat.DocumentInput
import app.compat.ImageOnlyInput
import app.compat.PickerInput

val PickVisualMediaRequest.mimeType: PickerInput
    get() = if (mediaType == ActivityResultContracts.PickVisualMedia.ImageOnly) ImageOnlyInput else DocumentInput
