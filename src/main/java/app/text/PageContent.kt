/*
 * toPageContent: a rendered page's HTML as the UTF-8 bytes a tab's ContentResponder serves
 * (its cachedPage).
 */
package app.text

fun String.toPageContent(): ByteArray = encodeToByteArray()
