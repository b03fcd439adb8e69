/*
 * A picked photo ready to upload: the JPEG bytes MainController.prepareImageUpload produces
 * (loadFileBitmap, decodeUriBitmap), as the passport page's upload body carries them.
 */
package app.ui

typealias CompressedImage = ByteArray
