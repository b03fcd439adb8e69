/*
 * Tests Selection.toTimeSlot: a room, a date string and a start minute become an ItemKind whose
 * start is epoch millis.
 */
package app.booking5

import app.cart.ItemKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionTest {
    @Test
    fun selectionBecomesASlotFromItsMoscowDayAndStartMinute() {
        // 2026-03-01 00:00 in Moscow is 1772312400000; minute 600 is ten hours later.
        assertEquals(ItemKind(7, 1772348400000L, 90, 2), Selection(7, "2026-03-01", 600, 90, 2).toTimeSlot())
        // Minute 1440 is a whole day, and it is rejected.
        assertThrows(IllegalArgumentException::class.java) { Selection(7, "2026-03-01", 1440, 90).toTimeSlot() }
        // A date that does not parse throws the same exception.
        assertThrows(IllegalArgumentException::class.java) { Selection(7, "2026-3-1x", 600, 90).toTimeSlot() }
    }
}
