/*
 * Compares display names for the place-section titles: case-insensitively in the default locale's
 * collation (kind 1), or plainly (any other kind).
 */
package app.sorting

import java.text.Collator

class NameComparator(val kind: Int) : Comparator<String> {
    private val collator = Collator.getInstance().apply { strength = Collator.SECONDARY }

    override fun compare(a: String, b: String): Int = if (kind == 1) collator.compare(a, b) else a.compareTo(b)
}
