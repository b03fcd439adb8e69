/* Hand-on: kotlinx.serialization KSerializer, under the second name its callers use. */
package validation

typealias Serializer<T> = kotlinx.serialization.KSerializer<T>
