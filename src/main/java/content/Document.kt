/* app.document.Document under the name the route cache imports. */
package content

typealias Document = app.document.Document
