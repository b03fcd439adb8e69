/* Hand-on: okio.ByteString, under the name its callers use. */
package C2

typealias n_2 = okio.ByteString
