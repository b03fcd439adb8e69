/*
 * The key-value store SearchViewModel keeps its search drafts in: the view model's session map
 * (BookingViewModel.preferences, which ProviderFactory hands over), read with load and written
 * with store.
 */
package app.storage

/** The string stored under [key], or null. */
fun MutableMap<String, Any?>.load(key: String): String? = this[key] as? String

/** Stores [value] under the key [where], replacing what was there. */
fun MutableMap<String, Any?>.store(value: String, where: String) {
    this[where] = value
}
