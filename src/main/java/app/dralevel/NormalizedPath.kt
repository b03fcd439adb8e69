/*
 * Holds the canonical form of a path together with its slug and file slug.
 */
package app.dralevel

data class NormalizedPath(
    val canonical: String,
    val slug: String,
    val fileSlug: String
)
