/*
 * A loaded info page: its HTML body (null when the page has none).
 */
package app.content

data class InfoContent(val html: String?)
