/*
 * A value with the kind tag its builder gives it: tag 23 is an activity-result contract's
 * synchronous result (ActivityResultContracts, read back by DispatchTask), tag 19 a filter row's
 * switch (BookingListAdapter). Readers cast value to what their tag holds.
 */
package app.messaging

class TaggedHolder(@JvmField val tag: Int, @JvmField val value: Any?)
