/*
 * A problem item whose photos are files; toString labels it Item, as DraftItem does.
 */
package app.reader

import java.io.File

data class ProblemItem(
    val type: String,
    val count: Int?,
    val comment: String,
    val photos: List<File>,
) {
    override fun toString(): String =
        "Item(type=$type, count=$count, comment=$comment, photos=$photos)"
}
