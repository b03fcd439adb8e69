/*
 * Pairs each screen with a raw route string and a group name. Several screens share a group, so
 * SEARCH and SEARCH_RESULTS both report group search while keeping distinct routes.
 */
package analytics;

/**
 * One screen: its raw route and the group it belongs to.
 */
public enum Screen {

    HOME("home", "app"),
    PLACE("place", "catalog"),
    ROOM("room", "catalog"),
    REVIEWS("room_reviews", "catalog"),
    SEARCH("search", "search"),
    SEARCH_RESULTS("search_results", "search"),
    SCHEDULE("schedule", "schedule"),
    SCHEDULE_HUB("schedule_hub", "schedule"),
    FAVORITES("favorites", "catalog"),
    CART("cart", "cart"),
    PAYMENT("payment", "payment"),
    PAID("paid", "payment"),
    BOOKINGS("bookings", "booking"),
    BOOKING("booking", "booking"),
    SIGN_IN("sign_in", "account"),
    PROFILE("profile", "account"),
    WALLET("wallet", "account"),
    BILLS("bills", "account"),
    SUPPORT("support", "support"),
    TICKET("ticket", "support"),
    MORE("more", "app"),
    DOCUMENT("document", "app");

    /**
     * The NoopEventSink object, shared by every constant.
     */
    public static final NoopEventSink Companion = NoopEventSink.INSTANCE;
    public final String route;
    public final String group;

    /**
     * The raw argument is stored as route, and group is stored unchanged.
     */
    Screen(String raw, String group) {
        this.route = raw;
        this.group = group;
    }
}
