/*
 * Builds three shared lookup tables keyed by integer ids, all filled once when the class loads and
 * then read directly as public statics. The first is a set of flagged ids. The second is an
 * insertion-ordered map from id to an AccessCode wrapping each raw entry-code string. The third
 * maps an id to a list of BookingDraleVel contact paths. Most ids get a single route from
 * contactsFor, while ids 3 and 14 get hand-built lists whose routes carry display labels. The
 * class is abstract and has only statics.
 */
package app.geo;

import app.booking4.AccessCode;
import app.booking4.BookingDraleVel;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* Entry codes and contact routes keyed by id. */
public abstract class StationCatalog {
    /**
     * Both flagged ids, 10 and 14, also appear as keys in the code map and in linesByStation.
     */
    public static final Set flaggedIds = x1.i_2.b1(new Integer[]{14, 10});
    public static final LinkedHashMap stationsByCode;
    public static final Object linesByStation;

    static {
        // Raw id-to-string pairs, eleven of them with no repeated id; this map is only read by the
        // wrapping loop below.
        Map codes = x1.y_2.O0(new kotlin.Pair[]{new kotlin.Pair(3, "8-[кнопка ключ]-9784"),
                new kotlin.Pair(4, "77-К-7777"),
                new kotlin.Pair(10, "54321-[кнопка трубка]"),
                new kotlin.Pair(49, "28-К-7902"),
                new kotlin.Pair(14, "30-К-3833"),
                new kotlin.Pair(18, "12-К-8591"),
                new kotlin.Pair(34, "#-423"),
                new kotlin.Pair(35, "#-3030-#"),
                new kotlin.Pair(38, "41-K-4612"),
                new kotlin.Pair(46, "0000-8-В"),
                new kotlin.Pair(9, "3689-#")});
        // Wrap every code string, keeping the key order
        LinkedHashMap codeMap = new LinkedHashMap<>(x1.z_2.K0(codes.size()));
        // The cast is needed because codes is a raw Map, so entrySet() has no element type to
        // iterate with.
        for (Map.Entry entry : (Set<Map.Entry>) codes.entrySet()) {
            codeMap.put(entry.getKey(), new AccessCode((String) entry.getValue()));
        }
        // Because the map is a LinkedHashMap filled in entry order, iterating stationsByCode
        // visits ids in the same order as codes.
        stationsByCode = codeMap;

        // The list is built first so it can be passed as the value for id 3 below.
        List<BookingDraleVel> listOf = x1.k_2.M0(new BookingDraleVel[]{new BookingDraleVel("/contacts/maroseyka-kg", "Китай-город"),
                new BookingDraleVel("/contacts/maroseyka-lu", "Лубянка"),
                new BookingDraleVel("/contacts/maroseyka-pr", "Площадь революции")});
        // Only ids 3 and 14 use labelled routes; every other id gets a route with a null label
        // from contactsFor.
        linesByStation = x1.y_2.O0(new kotlin.Pair[]{
                new kotlin.Pair(8, contactsFor("bakuninskaya-ba")),
                new kotlin.Pair(10, contactsFor("bdmitrovka-pu")),
                new kotlin.Pair(19, contactsFor("myasnitskaya-lu")),
                new kotlin.Pair(1, contactsFor("myasnitskaya-cp")),
                new kotlin.Pair(18, contactsFor("novoslobodskaya-me")),
                new kotlin.Pair(13, contactsFor("ordynka-tr")),
                new kotlin.Pair(9, contactsFor("paveletskaya-pa")),
                new kotlin.Pair(15, contactsFor("tsvetnoy-ts")),
                new kotlin.Pair(4, contactsFor("ulanskiy-sb")),
                new kotlin.Pair(34, contactsFor("smolenskaya-sm")),
                new kotlin.Pair(35, contactsFor("novokuznetskaya-no")),
                new kotlin.Pair(38, contactsFor("pokrovka-kg")),
                new kotlin.Pair(40, contactsFor("chistoprudnyj-ch")),
                new kotlin.Pair(44, contactsFor("park-kultury-pk")),
                new kotlin.Pair(46, contactsFor("klimentovskiy-no")),
                new kotlin.Pair(47, contactsFor("mdmitrovka-pu")),
                new kotlin.Pair(48, contactsFor("shchepkina-pm")),
                new kotlin.Pair(49, contactsFor("baumanskaya-bu")),
                new kotlin.Pair(50, contactsFor("taganskaya-ta")),
                new kotlin.Pair(3, listOf),
                new kotlin.Pair(14, x1.k_2.M0(new BookingDraleVel[]{new BookingDraleVel("/contacts/polyanka-tr", "Третьяковская"),
                        new BookingDraleVel("/contacts/polyanka-po", "Полянка")}))
        });
    }

    /**
     * Prefixes the slug with "/contacts/" and leaves the label null. For example, "taganskaya-ta"
     * gives the path "/contacts/taganskaya-ta". The route is then passed to j0, and its result is
     * returned typed as List.
     */
    public static List contactsFor(String station) {
        return Z3.b_2.j0(new BookingDraleVel("/contacts/".concat(station), null));
    }
}
