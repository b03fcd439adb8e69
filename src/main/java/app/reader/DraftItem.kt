/*
 * A draft problem item whose toString labels it Item rather than DraftItem.
 */
package app.reader

data class DraftItem(val type: String, val count: Int?, val comment: String, val photos: ArrayList<String>) {
    override fun toString(): String =
        "Item(type=$type, count=$count, comment=$comment, photos=$photos)"
}
