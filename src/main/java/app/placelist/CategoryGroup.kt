/*
 * Collects one section of the place list while it is built: the category names seen, their
 * colours (hex strings, duplicates kept) and the place entries.
 */
package app.placelist

class CategoryGroup {
    val names: MutableList<String> = ArrayList()
    val colors: MutableList<String> = ArrayList()
    val entries: MutableList<PlaceEntry> = ArrayList()
}
