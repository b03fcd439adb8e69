/* Hand-on: kotlinx.coroutines.channels ProducerScope, under the name its callers use. */
package X1

typealias v_2<E> = kotlinx.coroutines.channels.ProducerScope<E>
