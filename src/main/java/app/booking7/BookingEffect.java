/*
 * Declares no members; implementers share only this common type.
 */
package app.booking7;

public interface BookingEffect {
}
