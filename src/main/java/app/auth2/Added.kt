/*
 * Result of adding a key: the normalised key and the refreshed key list, which is null when
 * listing failed.
 */
package app.auth2

data class Added(
    val key: String,
    val refreshedKeys: List<String>?
)
