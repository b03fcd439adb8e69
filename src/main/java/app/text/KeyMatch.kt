/*
 * Whether a key from the server's key list is the key the user added, compared as digits only
 * (the list may format it).
 */
package app.text

import app.utils.normalizeCode

fun String.matchesKey(key: String): Boolean = normalizeCode() == key.normalizeCode()
