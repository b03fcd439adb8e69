/*
 * A content item carrying one required text string.
 */
package app.geo

data class Attention(
    val text: String
) : ContentItem
