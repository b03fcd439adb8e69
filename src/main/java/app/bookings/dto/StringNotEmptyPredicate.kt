/*
 * Holds one shared predicate that is true for strings with at least one character.
 */
package app.bookings.dto

private object StringNotEmptyPredicate {
    val IS_NOT_EMPTY: (String) -> Boolean = String::isNotEmpty
}
