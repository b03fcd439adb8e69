/*
 * Four visibility states an item can take; declaration order fixes each constant's ordinal.
 */
package app.flow;

public enum ItemVisibility {
    HIDDEN,
    EMPTY,
    UNREAD,
    VIEWED
}
