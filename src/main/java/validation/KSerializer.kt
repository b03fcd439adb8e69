/* Hand-on: kotlinx.serialization KSerializer, under the name its callers use. */
package validation

typealias KSerializer<T> = kotlinx.serialization.KSerializer<T>
