/*
 * One element of a booking's mixed list, with its details. PlanComparator kind 0 orders such
 * elements by a delegate comparator first and then by details.bookingIndex, the position of the
 * booking the element belongs to.
 */
package app.elements;

public final class ElementItem {
    public final Details details;

    public ElementItem(Details details) {
        this.details = details;
    }

    /** The element's details: the index of the booking it belongs to. */
    public static final class Details {
        public final int bookingIndex;

        public Details(int bookingIndex) {
            this.bookingIndex = bookingIndex;
        }
    }
}
