/* A sink a document screen reports its actions of type T to (WebScreenController.eventSink). */
package web

internal typealias TrackedScreen<T> = (T) -> Unit
