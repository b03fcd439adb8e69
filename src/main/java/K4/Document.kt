/* app.document.Document under the obfuscated package name its callers import. */
package K4

typealias Document = app.document.Document
