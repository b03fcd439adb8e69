/*
 * Tests PageBinder in two roles, plus the place list helpers. In one role it records a recent
 * entry in stored preferences: it keeps a total count and the last entry, and keeps each entry in
 * a single group's string set. In the other it binds a section header's title and colour dots. The
 * helper checks cover phone formatting, category name normalizing, and ordering entries and
 * sections by a configured list of ids.
 */
package app.booking5

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringSetPreferencesKey
import org.robolectric.RuntimeEnvironment
import app.catalog.CategoryNames
import app.format.formatPhone
import app.placelist.CategorySection
import app.placelist.KeyComparator
import app.placelist.PlaceEntry
import app.placelist.PlaceOrderKey
import app.rows.SectionRow
import app.text.RecentEntries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageBinderTest {
    /**
     * Each group has its own string set key, and an entry lives in only one of them at a time.
     */
    private val places = stringSetPreferencesKey("places")
    private val searches = stringSetPreferencesKey("search")

    @Test
    fun recentEntryIsRecordedCountedAndMovedBetweenGroups() {
        val prefs = mutablePreferencesOf()
        // Recording a new entry returns null and fills the group's set, the count and the last
        // entry in one call.
        assertNull(PageBinder(RecentEntries, "a", "places", places).invoke(prefs))
        assertEquals(setOf("a"), prefs[places])
        assertEquals(1L, prefs[RecentEntries.COUNT])
        assertEquals("a", prefs[RecentEntries.LAST])

        // The same entry again, wanted in another group: it moves there and the count stays.
        PageBinder(RecentEntries, "a", "search", searches).invoke(prefs)
        // The old group's set stays present, as an empty set rather than a removed key.
        assertEquals(emptySet<String>(), prefs[places])
        assertEquals(setOf("a"), prefs[searches])
        assertEquals(1L, prefs[RecentEntries.COUNT])
    }

    @Test
    fun theThirtiethEntryEvictsTheSmallestStoredOne() {
        val prefs = mutablePreferencesOf()
        prefs[places] = setOf("b", "c")
        // The count starts at 29 with "b" and "c" stored, so adding "d" evicts one entry and the
        // count stays at 29.
        prefs[RecentEntries.COUNT] = 29L
        prefs[RecentEntries.LAST] = "x"
        PageBinder(RecentEntries, "d", "places", places).invoke(prefs)
        // The smallest stored string, "b", is the one dropped.
        assertEquals(setOf("c", "d"), prefs[places])
        assertEquals(29L, prefs[RecentEntries.COUNT])
        assertEquals("d", prefs[RecentEntries.LAST])
    }

    @Test
    fun sectionHeaderShowsItsTitleAndOneDotPerColour() {
        val context = RuntimeEnvironment.getApplication()
        val title = TextView(context)
        val dots = LinearLayout(context)
        val parent = LinearLayout(context)
        // Two colours give two dot views in the dots layout.
        PageBinder(title, dots, parent, 21).invoke(SectionRow("k", "Title", colors = listOf(Color.RED, Color.BLUE)))
        assertEquals("Title", title.text.toString())
        assertEquals(2, dots.childCount)
    }

    @Test
    fun placeListHelpers() {
        // An 11-digit number starting with 8 is rewritten in +7 form, and a shorter string comes
        // back unchanged.
        assertEquals("+7 999 123-45-67", formatPhone("89991234567"))
        assertEquals("12345", formatPhone("12345"))
        // Both spellings normalize to the same value, despite the letter Ё, the case, the doubled
        // space and the dash.
        assertEquals(CategoryNames.normalize("Ёлка  - зал"), CategoryNames.normalize("елка зал"))
        // Entries follow the configured order; unlisted ones go last, by name.
        val order = listOf("3", "1")
        val entries = listOf(PlaceEntry(1, "B", null, false, 1), PlaceEntry(2, "A", null, false, 1), PlaceEntry(3, "C", null, false, 1))
        // Ids 3 and 1 take their places from the order list, and unlisted 2 comes last.
        assertEquals(listOf(3, 1, 2), entries.sortedWith(KeyComparator(0, PlaceOrderKey(0, order))).map { it.id })
        val sections = listOf(CategorySection("x", "X", emptyList(), emptyList()), CategorySection("1", "One", emptyList(), emptyList()))
        // Sections are matched against the same order list by key, so the listed "1" comes before
        // "x".
        assertEquals(listOf("1", "x"), sections.sortedWith(KeyComparator(1, PlaceOrderKey(1, order))).map { it.key })
    }
}
