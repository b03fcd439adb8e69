/*
 * Two browsing modes, DIRECTORY and SEARCH, as named constants.
 */
package app.ui2;

public enum BrowseMode {
    DIRECTORY,
    SEARCH
}
