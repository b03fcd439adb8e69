/* Hand-on: okhttp3.Headers.Builder, under the name and member names its callers use. */
package E3

import okhttp3.Headers

/** The callers pass 18, the kind that stood for a headers builder; no other kind is used. */
class b1_2(@Suppress("UNUSED_PARAMETER") kind: Int) {
    private val builder = Headers.Builder()

    /** Headers.Builder.removeAll. */
    fun w(name: String) {
        builder.removeAll(name)
    }

    /** Headers.Builder.set. */
    fun z(name: String, value: String) {
        builder.set(name, value)
    }

    /** Headers.Builder.build. */
    fun i(): Headers = builder.build()
}
