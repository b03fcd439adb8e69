package app.chat

import android.graphics.Bitmap

/** Rendered chat PDF page and the document page count. */
data class ChatPdfPage(val bitmap: Bitmap, val pageCount: Int)
