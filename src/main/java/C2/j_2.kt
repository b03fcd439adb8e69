/* Hand-on: okio.Buffer, under the name its callers use. */
package C2

typealias j_2 = okio.Buffer
