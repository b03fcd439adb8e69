/*
 * Bundles mutable lists of step strings and links with a share text.
 */
package app.booking3

data class Route(val steps: ArrayList<String>, val links: ArrayList<TitledLink>, val shareText: String)
