package app.reader2

import app.result.Document

/** A loaded [Document] and whether it was taken from the cache. */
data class OpenedDocument(val body: Document, val fromCache: Boolean)
