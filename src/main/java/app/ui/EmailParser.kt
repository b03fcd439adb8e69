/*
 * Reads an e-mail address typed into a field: the trimmed text when it has the shape
 * name@host.domain (no spaces, a domain part of two or more characters), else null. The same shape
 * ProfileForm checks.
 */
package app.ui

private val emailShape = Regex("[^\\s\\p{Z}\\u0085]+@[^\\s\\p{Z}\\u0085]+\\.[^\\s\\p{Z}\\u0085]{2,}")

fun parseEmail(text: String): String? = text.trim().takeIf { emailShape.matches(it) }
