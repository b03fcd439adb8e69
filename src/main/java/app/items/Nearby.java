/*
 * A list item that holds a list of nearby cards under the fixed key "nearby". Equality and hash
 * come only from the card list, so two items with equal lists in the same order are equal.
 */
package app.items;


import java.util.ArrayList;

public final class Nearby implements ListItem {
    public final ArrayList<Card> cards;

    public Nearby(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Nearby) && this.cards.equals(((Nearby) obj).cards);
    }

    public final String getKey() {
        return "nearby";
    }

    public final int hashCode() {
        return this.cards.hashCode();
    }

    public final String toString() {
        return "Nearby(cards=" + this.cards + ")";
    }
}
