/* Hand-on: androidx lifecycle ReportFragment.injectIfNeededIn, under the name its callers use. */
package O

import android.app.Activity
import androidx.lifecycle.ReportFragment

object G {
    @JvmStatic
    fun b(activity: Activity) = ReportFragment.injectIfNeededIn(activity)
}
