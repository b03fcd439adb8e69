/*
 * Breaks ties left by a key comparator with a second key picked by mode. Mode 0 orders bookings by
 * room name. Any other mode orders highlights by their id.
 */
package app.booking4;

import app.core.SortKeyComparator;
import java.util.Comparator;
import story.Highlight;

public final class ChainedComparator<T> implements Comparator<T> {

    public final Comparator<T> delegate;
    public final int mode;

    public ChainedComparator(Comparator<T> delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(T a, T b) {
        switch (mode) {
            case 0:
                // The delegate must be a SortKeyComparator, and the elements must be Booking objects,
                // or the casts throw.
                int bookingResult = ((SortKeyComparator) delegate).compare(a, b);
                // Only an exact tie from the delegate falls through to the null-tolerant room name
                // comparison.
                return bookingResult == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(((Booking) a).roomName, ((Booking) b).roomName) : bookingResult;

            default:
                int highlightResult = ((SortKeyComparator) delegate).compare(a, b);
                return highlightResult == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(((Highlight) a).getId(), ((Highlight) b).getId()) : highlightResult;
        }
    }
}
