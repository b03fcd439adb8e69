/*
 * Holds a type's identifier string together with its title.
 */
package app.booking4

data class Type(
    val id: String,
    val title: String
)
