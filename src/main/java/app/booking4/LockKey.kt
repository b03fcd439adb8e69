/*
 * The key pressed on the door keypad after the entrance code; label is the key's sign shown next
 * to the code in the booking, the home-screen widget and the visit notification.
 */
package app.booking4

enum class LockKey(val label: String) {
    HASH("#"),
    CHECK("✓"),
    ENTER("↵");

    companion object {
        /**
         * The key of a booking whose data names none. The party size doesn't change the keypad, so
         * every booking gets ENTER, the same key the widget and the notification fall back to.
         */
        fun forPersons(persons: Int): LockKey = ENTER
    }
}
