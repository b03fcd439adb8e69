/*
 * Wraps an ordered booking list and reads values from its first or last entry.
 */
package app.booking4;

import app.collections.Collections2;

import java.util.List;

public final class OptionList {

    public final List<Booking> options;

    public OptionList(List<Booking> options) {
        this.options = options;
    }

    public List<Booking> getOptions() {
        return options;
    }

    /**
     * The end is taken from the last entry, so the list must be ordered by time.
     */
    public long getLastEnd() {
        return Collections2.last(options).getEndMillis();
    }

    /** The room of the stay (buildItems keeps one room per list). */
    public int getItemId() {
        return Collections2.first(options).getRoomId();
    }

    public int getFirstCount() {
        return Collections2.first(options).getPersons();
    }

    public long getFirstStart() {
        return Collections2.first(options).getStart();
    }
}
