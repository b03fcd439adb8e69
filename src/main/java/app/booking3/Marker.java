/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package app.booking3;

public interface Marker {
}
