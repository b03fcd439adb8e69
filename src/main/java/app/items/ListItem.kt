/*
 * Items in a list are told apart by the string key each one returns.
 */
package app.items

interface ListItem {
    val key: String
}
