/* Hand-on: okio.Buffer.UnsafeCursor, under the name its callers use. */
package C2

typealias h_2 = okio.Buffer.UnsafeCursor
