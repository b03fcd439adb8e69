/*
 * Failure of a cart step (repeat details, adding a slot, loading a page), with its kind and the
 * server's or the screen's message if any.
 */
package app.errors

class CartException(val kind: ErrorKind, message: String? = null) : Exception(message)
