/*
 * Bundles the eleven callbacks the search screen wires to its controls into one value whose fields
 * are all final. The constructor stores each argument as given. Four getters expose change,
 * favorite, reserve and room typed as Function1. equals, hashCode and toString all cover the eleven
 * fields in declaration order, so two bundles are equal only when every callback is equal.
 */
package app.map;

import kotlin.jvm.functions.Function1;

import app.booking5.ActionReference;
import app.booking2.FunctionReferenceDispatcher;
import app.booking5.CheckoutActionHandler;
import app.booking5.EventDispatcher;

/**
 * Callbacks of the search screen.
 */
public final class SearchActions {

    public final EventDispatcher change;
    public final EventDispatcher calendar;
    public final ActionReference retry;
    public final ActionReference nearMe;
    public final ActionReference locationSettings;
    public final CheckoutActionHandler byName;
    public final CheckoutActionHandler map;
    public final ActionReference wish;
    public final FunctionReferenceDispatcher room;
    public final FunctionReferenceDispatcher reserve;
    public final FunctionReferenceDispatcher favorite;

    /**
     * Every argument must be non-null, because equals and hashCode call a method on each field.
     */
    public SearchActions(EventDispatcher change, EventDispatcher calendar, ActionReference retry, ActionReference nearMe, ActionReference locationSettings, CheckoutActionHandler byName, CheckoutActionHandler map, ActionReference wish, FunctionReferenceDispatcher room, FunctionReferenceDispatcher reserve, FunctionReferenceDispatcher favorite) {
        this.change = change;
        this.calendar = calendar;
        this.retry = retry;
        this.nearMe = nearMe;
        this.locationSettings = locationSettings;
        this.byName = byName;
        this.map = map;
        this.wish = wish;
        this.room = room;
        this.reserve = reserve;
        this.favorite = favorite;
    }

    /**
     * Returns the dispatcher typed as Function1, as do the three getters below, so callers get a plain
     * callable rather than the concrete dispatcher or reference type.
     */
    public final Function1 getChange() {
        return this.change;
    }

    public final Function1 getFavorite() {
        return this.favorite;
    }

    public final Function1 getReserve() {
        return this.reserve;
    }

    public final Function1 getRoom() {
        return this.room;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance returns true at once. A null or non-SearchActions argument fails the
        // instanceof check and returns false.
        if (this == other) {
            return true;
        }
        if (!(other instanceof SearchActions)) {
            return false;
        }
        SearchActions searchActions = (SearchActions) other;
        // Fields are compared in declaration order, and the first mismatch returns false without
        // consulting later fields.
        if (!this.change.equals(searchActions.change)) {
            return false;
        }
        if (!this.calendar.equals(searchActions.calendar)) {
            return false;
        }
        if (!this.retry.equals(searchActions.retry)) {
            return false;
        }
        if (!this.nearMe.equals(searchActions.nearMe)) {
            return false;
        }
        if (!this.locationSettings.equals(searchActions.locationSettings)) {
            return false;
        }
        if (!this.byName.equals(searchActions.byName)) {
            return false;
        }
        if (!this.map.equals(searchActions.map)) {
            return false;
        }
        if (!this.wish.equals(searchActions.wish)) {
            return false;
        }
        if (!this.room.equals(searchActions.room)) {
            return false;
        }
        if (!this.reserve.equals(searchActions.reserve)) {
            return false;
        }
        return this.favorite.equals(searchActions.favorite);
    }

    @Override
    public int hashCode() {
        // Starts from change's hash, then for each following field multiplies the running value by
        // 31 and adds that field's hash. With two fields hashed 1 and 2 this gives 1*31+2 = 33.
        // Int overflow wraps silently.
        return (((((((((((((((((((this.change.hashCode() * 31) + this.calendar.hashCode()) * 31) + this.retry.hashCode()) * 31) + this.nearMe.hashCode()) * 31) + this.locationSettings.hashCode()) * 31) + this.byName.hashCode()) * 31) + this.map.hashCode()) * 31) + this.wish.hashCode()) * 31) + this.room.hashCode()) * 31) + this.reserve.hashCode()) * 31) + this.favorite.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field as name=value, using each callback's own toString, in the same order
        // as the constructor.
        return "SearchActions(change=" + this.change + ", calendar=" + this.calendar + ", retry=" + this.retry + ", nearMe=" + this.nearMe + ", locationSettings=" + this.locationSettings + ", byName=" + this.byName + ", map=" + this.map + ", wish=" + this.wish + ", room=" + this.room + ", reserve=" + this.reserve + ", favorite=" + this.favorite + ')';
    }
}
