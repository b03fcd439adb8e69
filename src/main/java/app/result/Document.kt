/* app.document.Document under the name the reader callers import. */
package app.result

typealias Document = app.document.Document
