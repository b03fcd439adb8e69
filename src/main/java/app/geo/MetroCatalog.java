/*
 * Holds one shared list of fifteen PlaceGroup entries, built once at class load. Each entry has a
 * short code, a Russian locative name, an English name, a list of integer ids, a slug and a second
 * integer list. Most numbers in each entry's first list, such as 8 for bak or 1, 40 and 4 for ula,
 * are also keys of StationCatalog.linesByStation. Numbers such as 2 and 41 are not keys there.
 */
package app.geo;

import java.util.List;

public abstract class MetroCatalog {
    public static final List<PlaceGroup> stations;

    static {
        // Entries with one id use j0 and entries with several ids use M0. The field type is List
        // either way, so callers must not assume more about the element type.
        stations = x1.k_2.M0(new PlaceGroup[]{
                new PlaceGroup("bak", "Бауманской", "Baumanskaya", x1.k_2.M0(new Integer[]{8, 2}), "metro-baumanskaya", Z3.b_2.j0(47)),
                new PlaceGroup("mar", "Китай-городе", "Kitay-Gorod", x1.k_2.M0(new Integer[]{3, 38}), "metro-kitay-gorod", Z3.b_2.j0(96)),
                new PlaceGroup("mya", "Лубянке", "Lubyanka", Z3.b_2.j0(19), "metro-lubyanka", x1.k_2.M0(new Integer[]{9, 118})),
                new PlaceGroup("may", "Маяковской", "Mayakovskaya", Z3.b_2.j0(47), "metro-mayakovskaya", Z3.b_2.j0(34)),
                new PlaceGroup("nvs", "Новослободской", "Novoslobodskaya", Z3.b_2.j0(18), "metro-novoslobodskaya", Z3.b_2.j0(68)),
                new PlaceGroup("pku", "Парке культуры", "Park Kultury", Z3.b_2.j0(44), "metro-park-kultury", Z3.b_2.j0(13)),
                new PlaceGroup("pav", "Павелецкой", "Paveletskaya", Z3.b_2.j0(9), "metro-paveletskaya", Z3.b_2.j0(30)),
                new PlaceGroup("pol", "Полянке", "Polyanka", Z3.b_2.j0(14), "metro-polyanka", Z3.b_2.j0(141)),
                new PlaceGroup("prm", "Проспекте Мира", "Prospekt Mira", Z3.b_2.j0(48), "metro-prospekt-mira", Z3.b_2.j0(93)),
                new PlaceGroup("bdm", "Пушкинской", "Pushkinskaya", x1.k_2.M0(new Integer[]{10, 47}), "metro-pushkinskaya", x1.k_2.M0(new Integer[]{33, 119, 139})),
                new PlaceGroup("sml", "Смоленской", "Smolenskaya", x1.k_2.M0(new Integer[]{41, 34}), "metro-smolenskaya", Z3.b_2.j0(56)),
                new PlaceGroup("tag", "Таганской", "Taganskaya", Z3.b_2.j0(50), "metro-taganskaya", x1.k_2.M0(new Integer[]{72, 84})),
                new PlaceGroup("trk", "Третьяковской", "Tretyakovskaya", x1.k_2.M0(new Integer[]{13, 35, 46}), "metro-tretyakovskaya", x1.k_2.M0(new Integer[]{31, 85, 141})),
                new PlaceGroup("tsv", "Цветном бульваре", "Tsvetnoy Bulvar", Z3.b_2.j0(15), "metro-tsvetnoy-bulvar", x1.k_2.M0(new Integer[]{138, 1662})),
                new PlaceGroup("ula", "Чистых прудах", "Chistye Prudy", x1.k_2.M0(new Integer[]{1, 40, 4}), "metro-chistye-prudy", x1.k_2.M0(new Integer[]{95, 166, 8}))
        });
    }
}
