/*
 * Hand-on: okhttp3.Headers over a flat name/value array, under the name its callers use. The
 * library's constructor for it is private, so this fills a Headers.Builder's list with the pairs
 * unchanged (no trimming, no checks), as that constructor takes them, and builds it.
 */
package http

import okhttp3.Headers

fun HeaderList(namesAndValues: Array<String>): Headers =
    Headers.Builder().apply { this.namesAndValues += namesAndValues }.build()
