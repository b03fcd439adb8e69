/*
 * Failure of loading a document page, with its kind and the HTTP status if there was one.
 */
package app.document

class DocumentError(val kind: ErrorKind, val code: Int?) : Exception(kind.name)
