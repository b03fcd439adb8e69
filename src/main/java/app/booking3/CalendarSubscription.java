/*
 * Stateless singleton filter whose id is always the fixed string calendar-subscription.
 */
package app.booking3;

public final class CalendarSubscription implements Filter {
    public static final CalendarSubscription INSTANCE = new CalendarSubscription();

    public final boolean equals(Object obj) {
        // Any CalendarSubscription equals any other, which is why hashCode returns one constant.
        return this == obj || (obj instanceof CalendarSubscription);
    }

    @Override
    public final String getId() {
        return "calendar-subscription";
    }

    public final int hashCode() {
        return -1510736470;
    }

    public final String toString() {
        return "CalendarSubscription";
    }
}
