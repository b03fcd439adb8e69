/* Hand-on: androidx browser's setShareIdentityEnabled on a custom tab's ActivityOptions (API 34), under the name its callers use. */
package h

import android.app.ActivityOptions

object c_2 {
    @JvmStatic
    fun a(options: ActivityOptions, enabled: Boolean) {
        options.setShareIdentityEnabled(enabled)
    }
}
