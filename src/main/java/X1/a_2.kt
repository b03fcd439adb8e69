/* Hand-on: kotlinx.coroutines.channels BufferOverflow, under the name its callers use. */
package X1

typealias a_2 = kotlinx.coroutines.channels.BufferOverflow
