/* Hand-on: kotlinx.serialization SerializationException, under the name its callers use. */
package validation

typealias ValidationException = kotlinx.serialization.SerializationException
