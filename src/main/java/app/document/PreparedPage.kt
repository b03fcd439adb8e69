/*
 * Pairs the prepared load result with the image URLs it references.
 */
package app.document

import K4.LoadResult

internal data class Prepared(
    val content: LoadResult,
    val images: List<String>,
)
