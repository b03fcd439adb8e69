/*
 * A document made ready to render: the cleaned document, the first map place it names, its title
 * and the links to other documents it holds (path to label).
 */
package app.document

data class LoadResult(
    @JvmField val document: Document,
    val mapPlaceId: Int?,
    val title: String?,
    val links: Map<String, String>,
)
