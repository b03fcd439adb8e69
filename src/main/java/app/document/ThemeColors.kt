/*
 * The colours a rendered document page is drawn in (HtmlPageBuilder.renderPage writes each into
 * the page's CSS): the page background, the text and link colour, the surface of table headers
 * and folded sections, and the border of tables, rows and key caps. Each is an ARGB colour Int.
 */
package app.document

data class ThemeColors(
    val background: Int,
    val text: Int,
    val surface: Int,
    val border: Int,
)
