/* Hand-on: okhttp3.CacheControl.FORCE_NETWORK, under the name its callers use. */
package n2

import okhttp3.CacheControl

object h_2 {
    /** The policy that skips the cache and asks the network ("no-cache"). */
    @JvmField
    val n: CacheControl = CacheControl.FORCE_NETWORK
}
