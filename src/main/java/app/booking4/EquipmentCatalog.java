/*
 * Groups five collections of equipment data as one immutable value with structural equality. The
 * fields are raw types, and the constructor stores the given collections as they are.
 */
package app.booking4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EquipmentCatalog {
    public final ArrayList<Kind> kinds;
    public final LinkedHashMap<String, Map<Integer, Map<String, Integer>>> stock;
    public final LinkedHashMap<String, Map<Integer, Integer>> rooms;
    public final Map<String, Integer> untilStart;
    public final LinkedHashMap<String, Price> prices;


    public EquipmentCatalog(ArrayList<Kind> kinds, LinkedHashMap<String, Map<Integer, Map<String, Integer>>> stock, LinkedHashMap<String, Map<Integer, Integer>> rooms, Map<String, Integer> untilStart, LinkedHashMap<String, Price> prices) {
        this.kinds = kinds;
        this.stock = stock;
        this.rooms = rooms;
        this.untilStart = untilStart;
        this.prices = prices;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EquipmentCatalog)) return false;
        EquipmentCatalog other = (EquipmentCatalog) o;
        // Map equality ignores insertion order, so catalogs with the same entries in a different
        // order are equal. A null field makes equals throw.
        return kinds.equals(other.kinds) && stock.equals(other.stock) && rooms.equals(other.rooms) && untilStart.equals(other.untilStart) && prices.equals(other.prices);
    }

    @Override
    public int hashCode() {
        // Combines each collection's hash in field order with the usual multiplier of 31.
        int result = kinds.hashCode();
        result = 31 * result + stock.hashCode();
        result = 31 * result + rooms.hashCode();
        result = 31 * result + untilStart.hashCode();
        return 31 * result + prices.hashCode();
    }

    @Override
    public String toString() {
        return "EquipmentCatalog(" +
                "kinds=" + kinds +
                ", stock=" + stock +
                ", rooms=" + rooms +
                ", untilStart=" + untilStart +
                ", prices=" + prices +
                ")";
    }
}
