/*
 * Immutable record of an id, a title, a sum text and an optional deadline text.
 */
package app.booking3

data class Change(val id: Long, val title: String, val sum: String, val deadline: String?)
