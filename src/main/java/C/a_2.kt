/* Hand-on: androidx EdgeEffectCompat.onPull, as its callers use it below API 31. */
package C

import android.widget.EdgeEffect
import androidx.core.widget.EdgeEffectCompat

object a_2 {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun a(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float) =
        EdgeEffectCompat.onPull(edgeEffect, deltaDistance, displacement)
}
