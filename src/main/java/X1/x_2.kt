/* Hand-on: kotlinx.coroutines.channels ReceiveChannel, under the name its callers use. */
package X1

typealias x_2<E> = kotlinx.coroutines.channels.ReceiveChannel<E>
