/*
 * The texts of the profile detail card (DetailCardLayout.bind): title, subtitle, the directions
 * detail and its value. A null title or subtitle hides that line; a null detail hides the
 * directions row.
 */
package app.booking2

data class ProfileScreen(
    val title: String?,
    val subtitle: String?,
    val detail: String?,
    val value: String?,
)
