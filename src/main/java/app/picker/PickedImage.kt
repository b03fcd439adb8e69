/*
 * What readUriBytes makes of a picked file: the file as read (body), and for an image the JPEG to
 * upload (MainController.compressJpeg: upright and scaled), null for other files or an image the
 * platform can't decode.
 */
package app.picker

import app.content.NoteDraftBody
import app.ui.CompressedImage

class PickedImage(
    val body: NoteDraftBody,
    val compressed: CompressedImage?,
)
