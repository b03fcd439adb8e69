/* Hand-on: the okhttp3.Headers constructor, under the name its callers use. */
package n2

import okhttp3.Headers
import okhttp3.Headers.Companion.headersOf

/** Headers from a flat array of names and values, each value right after its name. */
fun x_2(namesAndValues: Array<String>): Headers = headersOf(*namesAndValues)
