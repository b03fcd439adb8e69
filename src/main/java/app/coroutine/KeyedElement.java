/*
 * Marker subtype of Element that adds no members of its own.
 */
package app.coroutine;

public interface KeyedElement extends Element {
}
