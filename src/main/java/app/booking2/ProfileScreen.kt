/*
 * What the profile detail card (DetailCardLayout.bind) shows: a title and subtitle (each hidden
 * when null), the directions row's detail text (a null detail hides the whole row) and the
 * read-only unit row's value.
 */
package app.booking2

data class ProfileScreen(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val detail: CharSequence?,
    val value: CharSequence?,
)
