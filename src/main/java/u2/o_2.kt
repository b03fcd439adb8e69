/* Hand-on: OkHttp Http2Connection, under the name its callers use. */
package u2

typealias o_2 = okhttp3.internal.http2.Http2Connection
