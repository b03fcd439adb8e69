/* Hand-on: kotlinx.serialization KSerializer, under the name its callers use. */
package f2

typealias a_2<T> = kotlinx.serialization.KSerializer<T>
