/*
 * Fixed pair of edit action constants, compared by identity.
 */
package app.geo;

public enum EditAction {
    ADD,
    EXTRACT
}
