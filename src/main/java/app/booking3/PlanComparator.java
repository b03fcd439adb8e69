/*
 * Orders mixed element types by a two-level rule: kind picks a case in compare, and most cases
 * first ask the comparator held in base. Only when that returns 0 do they fall back to a per-type
 * key compared through Kotlin's compareValues (nulls first). Kinds 7, 9, 23 and 24 instead use base as plain
 * data: a selected id, a reference point, a set or a marker layout. Kinds 4, 6, 12, 13, 14 and 16
 * take another PlanComparator as base, so comparators chain into multi-key sorts. The caller must
 * pair each kind with the matching base and element types, since every cast happens inside
 * compare.
 */
package app.booking3;

import app.model2.PointsBatch;
import app.payment.PaymentWarning;
import app.chart.SearchMatch;
import app.core.SortKeyComparator;
import app.elements.ElementItem;
import app.geo.GeoPoint;
import app.geo.Review;
import app.records.Measurement;
import app.orders.Sheet;
import app.booking4.Booking;
import app.ui2.MapMarkerLayout;
import app.ui2.MapPin;

import java.util.Comparator;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Comparator that first delegates to a base comparator (or uses the base value directly)
 * and breaks ties by a secondary key chosen by {@link #kind}.
 */
public final class PlanComparator implements Comparator {
    /**
     * Selects the case in compare; any value outside 0 to 25, including negatives, takes the
     * default branch that compares Block elements.
     */
    public final int kind;
    /**
     * Either a delegate comparator or plain data, depending on kind; it is cast on every call, so
     * a mismatched type raises ClassCastException at sort time, not at construction.
     */
    public final Object base;

    public PlanComparator(int kind, Object base) {
        this.kind = kind;
        this.base = base;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Ties fall back to details.bookingIndex of each ElementItem, in the same argument
                // order as the delegate.
                int compare = ((SortKeyComparator) this.base).compare(obj, obj2);
                return compare == 0 ? ComparisonsKt.compareValues(Integer.valueOf(((ElementItem) obj).details.bookingIndex), Integer.valueOf(((ElementItem) obj2).details.bookingIndex)) : compare;
            case 1:
                int compare2 = ((SortKeyComparator) this.base).compare(obj, obj2);
                if (compare2 == 0) {
                    // A missing receivedAt is replaced with Long.MIN_VALUE, so no null reaches
                    // compareNullable; for example null versus 5 becomes MIN_VALUE versus 5, and
                    // two missing times tie.
                    Long l = ((PointsBatch) obj).getReceivedAt();
                    if (l == null) {
                        l = Long.MIN_VALUE;
                    }
                    Long l2 = ((PointsBatch) obj2).getReceivedAt();
                    compare2 = ComparisonsKt.compareValues(l, l2 != null ? l2 : Long.MIN_VALUE);
                }
                return compare2;
            case 2:
                int compare3 = ((SortKeyComparator) this.base).compare(obj, obj2);
                // obj2 is passed first here, so ties are broken by Measurement id in the opposite
                // direction to the delegate's arguments.
                return compare3 == 0 ? ComparisonsKt.compareValues(Long.valueOf(((Measurement) obj2).id), Long.valueOf(((Measurement) obj).id)) : compare3;
            case 3:
                int compare4 = ((SortKeyComparator) this.base).compare(obj, obj2);
                // Booking ids go through toLongOrNull before comparing, while kinds 4 and 6
                // compare the raw id strings.
                return compare4 == 0 ? ComparisonsKt.compareValues(StringsKt.toLongOrNull(((Booking) obj).getId()), StringsKt.toLongOrNull(((Booking) obj2).getId())) : compare4;
            case 4:
                // Base is another PlanComparator, so its own key and tie-break run first and this
                // raw-id comparison is only the last resort.
                int compare5 = ((PlanComparator) this.base).compare(obj, obj2);
                return compare5 == 0 ? ComparisonsKt.compareValues(((Booking) obj).getId(), ((Booking) obj2).getId()) : compare5;
            case 5:
                int compare6 = ((SortKeyComparator) this.base).compare(obj, obj2);
                return compare6 == 0 ? ComparisonsKt.compareValues(StringsKt.toLongOrNull(((Booking) obj).getId()), StringsKt.toLongOrNull(((Booking) obj2).getId())) : compare6;
            case 6:
                int compare7 = ((PlanComparator) this.base).compare(obj, obj2);
                return compare7 == 0 ? ComparisonsKt.compareValues(((Booking) obj).getId(), ((Booking) obj2).getId()) : compare7;
            case 7:
                // Reviews matching the selected id come first
                long id = ((Review) obj2).getId();
                // A null base means no review is selected: both flags are false and every pair
                // compares equal.
                Long l3 = (Long) this.base;
                // The flag for obj2 is passed as the first argument, which is what puts a matching
                // obj ahead; swapping the arguments reverses that order.
                Boolean bool = l3 != null && id == l3.longValue();
                long j = ((Review) obj).getId();
                return ComparisonsKt.compareValues(bool, l3 != null && j == l3.longValue());
            case 8:
                int compare8 = ((SortKeyComparator) this.base).compare(obj, obj2);
                // Review id is compared with obj2 first, the reverse of the delegate's argument
                // order.
                return compare8 == 0 ? ComparisonsKt.compareValues(Long.valueOf(((Review) obj2).getId()), Long.valueOf(((Review) obj).getId())) : compare8;
            case 9:
                // Matches without a distance sort last
                SearchMatch searchMatch = (SearchMatch) obj;
                GeoPoint geoPoint = (GeoPoint) this.base;
                // distanceMeters is called for both elements on every comparison; for example
                // 120.0 against a null distance becomes 120.0 against positive infinity.
                Double distance = searchMatch.distanceMeters(geoPoint);
                Double infinity = Double.POSITIVE_INFINITY;
                Double distanceOrInfinity = distance == null ? infinity : distance;
                Double distance2 = ((SearchMatch) obj2).distanceMeters(geoPoint);
                return ComparisonsKt.compareValues(distanceOrInfinity, distance2 != null ? distance2 : infinity);
            case 10:
                int compare9 = ((Comparator) this.base).compare(obj, obj2);
                // Ties fall back to SearchMatch.getRoomLimitOrDefault in the delegate's argument
                // order; kinds 11 and 17 to 20 use the same fallback over a delegate comparator.
                return compare9 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare9;
            case 11:
                int compare10 = ((Comparator) this.base).compare(obj, obj2);
                return compare10 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare10;
            case 12:
                // Chained case: the inner PlanComparator's full ordering runs before the
                // room-limit fallback.
                int compare11 = ((PlanComparator) this.base).compare(obj, obj2);
                return compare11 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare11;
            case 13:
                int compare12 = ((PlanComparator) this.base).compare(obj, obj2);
                return compare12 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare12;
            case 14:
                int compare13 = ((PlanComparator) this.base).compare(obj, obj2);
                // The last tie-break is the walk time (SearchMatch.parseLeadingPlaceNumber),
                // applied after the chained comparator.
                return compare13 == 0 ? ComparisonsKt.compareValues(SearchMatch.Companion.parseLeadingPlaceNumber((SearchMatch) obj), SearchMatch.Companion.parseLeadingPlaceNumber((SearchMatch) obj2)) : compare13;
            case 15:
                // Same room-limit fallback, but behind a delegate comparator.
                int compare14 = ((Comparator) this.base).compare(obj, obj2);
                return compare14 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare14;
            case 16:
                int compare15 = ((PlanComparator) this.base).compare(obj, obj2);
                return compare15 == 0 ? ComparisonsKt.compareValues(SearchMatch.Companion.parseLeadingPlaceNumber((SearchMatch) obj), SearchMatch.Companion.parseLeadingPlaceNumber((SearchMatch) obj2)) : compare15;
            case 17:
                int compare16 = ((Comparator) this.base).compare(obj, obj2);
                return compare16 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare16;
            case 18:
                int compare17 = ((Comparator) this.base).compare(obj, obj2);
                return compare17 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare17;
            case 19:
                int compare18 = ((Comparator) this.base).compare(obj, obj2);
                return compare18 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare18;
            case 20:
                int compare19 = ((Comparator) this.base).compare(obj, obj2);
                return compare19 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj)), Integer.valueOf(SearchMatch.Companion.getRoomLimitOrDefault((SearchMatch) obj2))) : compare19;
            case 21:
                int compare20 = ((Comparator) this.base).compare(obj, obj2);
                // result.weight is compared with obj2 first, reversing the direction relative to
                // the delegate.
                return compare20 == 0 ? ComparisonsKt.compareValues(Double.valueOf(((SearchMatch) obj2).getResult().getWeight()), Double.valueOf(((SearchMatch) obj).getResult().getWeight())) : compare20;
            case 22:
                int compare21 = ((Comparator) this.base).compare(obj, obj2);
                // room.capacity is also compared with obj2 first.
                return compare21 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(((SearchMatch) obj2).getRoom().getCapacity()), Integer.valueOf(((SearchMatch) obj).getRoom().getCapacity())) : compare21;
            case 23:
                // Entries contained in the set come first
                Object key = ((Pair) obj).getFirst();
                // Membership is negated so that a contained key gives false; base must be a
                // LinkedHashSet or the cast fails.
                Set set = (LinkedHashSet) this.base;
                return ComparisonsKt.compareValues(!set.contains(key), !set.contains(((Pair) obj2).getFirst()));
            case 24:
                // The selected pin comes first
                int pinId = ((MapPin) obj).getId();
                MapMarkerLayout mapMarkerLayout = (MapMarkerLayout) this.base;
                Integer selectedId = mapMarkerLayout.selectedId;
                // A null selectedId makes every pin unselected, so all pairs tie; selectedId is
                // read again for obj2 rather than reused.
                Boolean notSelected = selectedId == null || pinId != selectedId.intValue();
                int pinId2 = ((MapPin) obj2).getId();
                Integer selectedId2 = mapMarkerLayout.selectedId;
                return ComparisonsKt.compareValues(notSelected, selectedId2 == null || pinId2 != selectedId2.intValue());
            case 25:
                int compare22 = ((SortKeyComparator) this.base).compare(obj, obj2);
                // Sheet ids break ties in the same argument order as the delegate.
                return compare22 == 0 ? ComparisonsKt.compareValues(Long.valueOf(((Sheet) obj).id), Long.valueOf(((Sheet) obj2).id)) : compare22;
            default:
                int compare23 = ((SortKeyComparator) this.base).compare(obj, obj2);
                // Any unlisted kind lands here; blockedBySupport is compared with obj2 first, the
                // reverse of the delegate's argument order.
                return compare23 == 0 ? ComparisonsKt.compareValues(Boolean.valueOf(((PaymentWarning) obj2).isCard), Boolean.valueOf(((PaymentWarning) obj).isCard)) : compare23;
        }
    }
}
