/*
 * Text helper the payment flow calls as String.truncateText(): cuts the surrounding whitespace off
 * a value the user typed (a car plate), as the cart's own plate edit does with trim().
 */
package app.utils

/** The text without leading and trailing whitespace. */
fun String.truncateText(): String = trim()
