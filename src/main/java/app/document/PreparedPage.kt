/*
 * Pairs the prepared load result with the image URLs it references.
 */
package app.document


internal data class Prepared(
    val content: LoadResult,
    val images: List<String>,
)
