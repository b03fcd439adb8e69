/*
 * Static holder for promo-related values and a converter from a booking attempt to saved bookings.
 * The static block builds a flow from a mapper, a fixed list of three key prefixes and three
 * DefaultValueProviders numbered 0 to 2, and each of these has a getter. toBookingItems turns an
 * attempt's primary selection and its other selections into SavedBooking entries with derived ids.
 */
package app.persistence;

import java.util.ArrayList;
import java.util.List;

import app.api.ResponseMapper;
import app.booking5.Attempt;
import app.booking5.SavedBooking;
import app.booking5.Selection;
import app.collections.CollectionUtils;
import app.collections.Collections2;
import app.collections.ListFactory;
import kotlinx.serialization.json.Json;
import app.update.ViewUtils;

public abstract class PromoCodes {

    public static final Json promoFlow;
    public static final List<String> promoPrefixes;
    public static final DefaultValueProvider primaryPromo;
    public static final DefaultValueProvider secondaryPromo;
    public static final DefaultValueProvider tertiaryPromo;

    static {
        promoFlow = ViewUtils.wrapMapper(new ResponseMapper(3));
        promoPrefixes = ListFactory.listOf(new String[]{"split_booking.", "move_booking.", "prolong_booking."});
        primaryPromo = new DefaultValueProvider(0);
        secondaryPromo = new DefaultValueProvider(1);
        tertiaryPromo = new DefaultValueProvider(2);
    }

    public static final List<String> getPromoPrefixes() {
        return promoPrefixes;
    }

    public static final Json getPromoFlow() {
        return promoFlow;
    }

    public static final DefaultValueProvider getSecondaryPromo() {
        return secondaryPromo;
    }

    public static final DefaultValueProvider getTertiaryPromo() {
        return tertiaryPromo;
    }

    public static final DefaultValueProvider getPrimaryPromo() {
        return primaryPromo;
    }

    public static final ArrayList<SavedBooking> toBookingItems(Attempt attempt) {
        // The primary selection always comes first, followed by otherSelections in their own
        // order, so index 0 always refers to attempt.selection.
        ArrayList selections = Collections2.plus(ViewUtils.listOf(attempt.getSelection()), attempt.getAdditionalSelections());
        // Capacity is taken from the selection count.
        ArrayList<SavedBooking> bookings = new ArrayList<SavedBooking>(CollectionUtils.collectionSizeOrDefault(selections, 10));
        int i = 0;
        for (Object item : selections) {
            int next = i + 1;
            // i turns negative only after Integer.MAX_VALUE elements, and that case throws instead
            // of producing a negative suffix.
            if (i < 0) {
                ListFactory.throwIndexOverflow();
            }
            Selection selection = (Selection) item;
            String id = attempt.getId();
            String str;
            // The first booking reuses the attempt id unchanged, and later ones append ':' and
            // their index: for id "A7" and three selections, the ids are A7, A7:1 and A7:2.
            if (i == 0) {
                str = id;
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(id);
                stringBuilder.append(':');
                stringBuilder.append(i);
                str = stringBuilder.toString();
            }
            // The second argument is always the plain attempt id, which every booking from this
            // attempt shares.
            bookings.add(new SavedBooking(str, id, selection));
            i = next;
        }
        return bookings;
    }
}
