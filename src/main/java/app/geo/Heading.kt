/*
 * A content item holding one required title string.
 */
package app.geo

data class Heading(
    val title: String
) : ContentItem
