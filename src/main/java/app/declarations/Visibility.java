/*
 * The four visibility levels a declaration can have, from public to private.
 */
package app.declarations;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
