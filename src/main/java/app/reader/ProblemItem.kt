/*
 * A problem item as it is sent, whose photos are the ids of uploaded photos; toString labels it
 * Item, as DraftItem does.
 */
package app.reader

data class ProblemItem(
    val type: String,
    val count: Int?,
    val comment: String,
    val photos: List<String>,
) {
    override fun toString(): String =
        "Item(type=$type, count=$count, comment=$comment, photos=$photos)"
}
