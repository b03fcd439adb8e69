/*
 * Groups place categories into list sections by name: names are compared normalized (trimmed,
 * lower-case, "ё" as "е", runs of spaces and dashes as one space); aliases maps normalized
 * spellings that mean the same category to one canonical form, and groupKey is that canonical
 * form (or the normalized name).
 */
package app.catalog

import java.util.Locale

object CategoryNames {
    // No two spellings are known to name one category yet; a pair added here merges their sections.
    val aliases: Map<String, String> = emptyMap()

    fun normalize(name: String): String =
        name.trim().lowercase(Locale.ROOT).replace('ё', 'е').replace(Regex("[\\s\\-–—]+"), " ")

    fun groupKey(name: String): String {
        val normal = normalize(name)
        return aliases[normal] ?: normal
    }
}
