/* The type description of a Message (its fields), as BookingUtils' comparison hooks take it. */
package futures

interface Descriptor
