/*
 * An action a document screen reports through its eventSink; the first commit names no kind of
 * it.
 */
package web

internal interface StatusAction
