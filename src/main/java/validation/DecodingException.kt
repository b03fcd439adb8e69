/*
 * Hand-on: the exception that JSON decoding throws, under the name its callers use. The library's
 * own JsonDecodingException is internal; its public base is SerializationException.
 */
package validation

typealias DecodingException = kotlinx.serialization.SerializationException
