/* Hand-on: OkHttp's RealCall.AsyncCall (a queued asynchronous call), under the name its callers use. */
package r2

internal typealias g_2 = okhttp3.internal.connection.RealCall.AsyncCall
