/*
 * What a photo picker is asked for (PickVisualMediaContract's input): images only, or any document,
 * which puts no MIME filter on the picker (MessagingUtils.getPickerMimeType).
 */
package app.compat

sealed interface PickerInput

/** Images only: the picker filters on image MIME types. */
object ImageOnlyInput : PickerInput

/** Any document: no MIME filter. */
object DocumentInput : PickerInput
