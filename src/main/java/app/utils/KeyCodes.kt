/*
 * Access-key text helpers: a key is eight digits. normalizeCode keeps only the ASCII digits of
 * what the user typed or pasted (spaces, dashes and other separators drop out), so
 * "1234-5678" becomes "12345678"; isEightDigitCode tells whether a normalized key is complete.
 * Used by the "Add key" dialog's input filter and watcher and by KeyRepository.
 */
package app.utils

fun String.normalizeCode(): String = filter { it in '0'..'9' }

fun String.isEightDigitCode(): Boolean = length == 8 && all { it in '0'..'9' }
