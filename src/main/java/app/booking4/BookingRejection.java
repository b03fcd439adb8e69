/*
 * Marker type shared by all booking rejection reasons.
 */
package app.booking4;

public interface BookingRejection {}
