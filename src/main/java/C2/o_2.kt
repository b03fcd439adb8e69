/* Hand-on: okio.DeflaterSink, under the name its callers use. */
package C2

typealias o_2 = okio.DeflaterSink
