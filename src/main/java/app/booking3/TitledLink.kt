/*
 * Pairs a title string with a url string and a path string.
 */
package app.booking3

data class TitledLink(val title: String, val url: String, val path: String)
