/*
 * The two tabs a SelectionDialog can show, passed to its switchTab.
 */
package app.ui2;

public enum DisplayMode {
    SCHEME,
    LIST
}
