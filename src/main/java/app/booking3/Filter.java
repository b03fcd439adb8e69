/*
 * Filters expose a string id; the implementations shown return fixed literals.
 */
package app.booking3;

public interface Filter {
    String getId();
}
