/*
 * Maps each user action to the raw string sent for it. The string is held in the public value
 * field and also returned by getValue, so both give the same text.
 */
package analytics;

/**
 * A user action; value is its raw string.
 */
public enum ActionType {

    CALENDAR("calendar"),
    SHARE("share"),
    REPEAT("repeat"),
    PROLONG("prolong"),
    MOVE("move"),
    SPLIT("split"),
    CANCEL("cancel"),
    PROBLEM("problem"),
    EQUIPMENT("equipment"),
    DOOR("door"),
    ROUTE("route"),
    WAY_IN("way_in"),
    WIFI("wifi"),

    FAVORITE("favorite"),
    CATEGORY("category"),
    STORY("story"),
    REVIEWS("reviews");

    public final String value;

    ActionType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
