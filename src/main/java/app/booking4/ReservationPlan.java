/*
 * Combines an ordered list of bookings with the door windows available around them and derives
 * time bounds from the two. The first and last bookings set the start and end edges. The windows'
 * closing times can push the latest end later. getAvailableStarts merges window bounds with the
 * later bookings' starts into one sorted candidate list. Every getter reads the list and windows
 * given to the constructor and copies nothing.
 */
package app.booking4;

import app.collections.CollectionUtils;
import app.collections.Collections2;
import app.collections.ListFactory;
import app.collections.MutableCollections;
import app.collections.SetFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ReservationPlan {

    public static final Set<Integer> ACCEPTED_CODES = SetFactory.setOf(new Integer[]{8, 9, 41, 34, 35, 1, 40});

    public static final Set<Integer> BLOCKED_CODES = SetFactory.setOf(new Integer[]{19, 44, 4, 47});

    public static final Set<Integer> WAITLIST_CODES = SetFactory.setOf(new Integer[]{65, 66});

    /**
     * Assumed ordered by time, because getters take its first and last entries as the edges.
     */
    public final OptionList bookings;

    public final ArrayList<DoorWindow> availableSlots;

    public ReservationPlan(OptionList bookings, ArrayList<DoorWindow> availableSlots) {
        this.bookings = bookings;
        this.availableSlots = availableSlots;
    }

    public OptionList getSelection() {
        return bookings;
    }

    public List<DoorWindow> getReservations() {
        return availableSlots;
    }

    public long getFirstStart() {
        return bookings.getFirstStart();
    }

    /** Latest closing time among the slots, or the last booking's end if there is none. */
    public long getLatestEnd() {
        // Scans for the largest closesAt value; for example, windows closing at 11:00 and 12:30
        // give 12:30.
        Iterator<DoorWindow> iterator = availableSlots.iterator();
        Long latest;
        if (!iterator.hasNext()) {
            latest = null;
        } else {
            latest = iterator.next().getClosesAt();
            while (iterator.hasNext()) {
                Long candidate = iterator.next().getClosesAt();
                if (latest.compareTo(candidate) < 0) {
                    latest = candidate;
                }
            }
        }

        if (latest != null) {
            return latest;
        }

        // With no windows, the end of the last booking is used instead.
        return bookings.getLastEnd();
    }

    public String getRoomName() {
        Booking first = Collections2.first(bookings.getOptions());
        return first.roomName;
    }

    /** Half an hour before the first start. */
    public long getLatestAllowedStart() {
        // 1,800,000 ms is 30 minutes; for example, a first start of 10:00 gives 09:30.
        return bookings.getFirstStart() - 1_800_000L;
    }

    public long getCloseTime() {
        return bookings.getFirstStart();
    }

    /** Slot bounds and the starts of all but the first booking that lie before the latest end. */
    public List<Long> getAvailableStarts() {
        List<Long> starts = new ArrayList<>();

        // Each window adds both its opening and its closing time as candidates.
        for (DoorWindow slot : availableSlots) {
            MutableCollections.addAll(starts, ListFactory.listOf(new Long[]{slot.getOpensAt(), slot.getClosesAt()}));
        }

        // The first booking is dropped, so its start is not offered as a candidate.
        List<Booking> bookings = Collections2.drop(getSelection().getOptions(), 1);
        List<Long> mapped = new ArrayList<>(CollectionUtils.sizeOrDefault(bookings, 10));

        for (Booking booking : bookings) {
            mapped.add(booking.getStart());
        }

        starts = Collections2.plus(starts, mapped);

        List<Long> filtered = new ArrayList<>();

        for (long item : starts) {
            // The comparison is strict, so a time equal to the latest end is excluded.
            // getLatestEnd is called again on every iteration. For example, a window from 10:00 to
            // 11:00 plus a booking at 10:30 yields 10:00 and 10:30.
            if (item < getLatestEnd()) {
                filtered.add(item);
            }
        }

        // Duplicates from shared bounds are removed before the list is sorted ascending.
        return Collections2.sorted(Collections2.distinct(filtered));
    }

}
