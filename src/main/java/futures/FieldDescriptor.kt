/* One field of a Descriptor, as BookingUtils.hasRequiredFields takes it. */
package futures

interface FieldDescriptor
