/*
 * The app's content language, Russian or English: it picks the catalogue, equipment, search and
 * legal-document copies the server sends and the cache files they are kept in. Callers name it
 * under several names (common.AuthToken, common.Language, equipment.EquipmentId ...), which are
 * typealiases to this enum.
 */
package app.equipment

enum class EquipmentId(@JvmField val code: String) {
    RUSSIAN("ru"),
    ENGLISH("en");

    /** The language code under the name the catalogue, equipment and search callers use. */
    val value: String get() = code

    companion object {
        /** The language whose code matches [code] in any case; any other code gives RUSSIAN. */
        @JvmStatic
        fun fromCode(code: String): EquipmentId =
            entries.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: RUSSIAN

        /** The language of a locale tag such as "en" or "en-US" (only its language part counts). */
        @JvmStatic
        fun fromTag(tag: String): EquipmentId = fromCode(tag.substringBefore('-').substringBefore('_'))
    }
}
