/*
 * A fact about a centre on its details screen: its text, its kind (which picks the icon), more
 * lines shown when it is tapped and an optional link it opens.
 */
package app.model

data class FactItem(
    val text: String,
    val kind: Kind,
    val details: List<String> = emptyList(),
    val link: String? = null,
) {
    // The kinds in the order of their icons (ic_fact_kind_0 to ic_fact_kind_10).
    enum class Kind { ADDRESS, METRO, WALK, HOURS, LEVEL, TOILETS, WAITING_ROOM, PARKING, FEATURE, CATEGORY, PARTNER }
}
