/* app.document.LoadResult under the obfuscated package name its callers import. */
package K4

typealias LoadResult = app.document.LoadResult
