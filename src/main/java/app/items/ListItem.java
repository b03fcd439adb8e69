/*
 * Items in a list are told apart by the string key each one returns.
 */
package app.items;

public interface ListItem {
    String getKey();
}
