/*
 * One row of a list screen: its details, the title and the optional subtitle the row shows.
 * ResponseMapper modes 21 and 22 read the title and the subtitle of a row.
 */
package app.viewmodel

data class ListRow(val details: Details) {
    data class Details(val title: String, val subtitle: String?)
}
