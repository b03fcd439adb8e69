/* Hand-on: androidx EdgeEffectCompat's create, getDistance and onPullDistance, as its callers use them from API 31. */
package C

import android.content.Context
import android.util.AttributeSet
import android.widget.EdgeEffect
import androidx.core.widget.EdgeEffectCompat

object b_2 {
    @JvmStatic
    fun a(context: Context, attrs: AttributeSet?): EdgeEffect = EdgeEffectCompat.create(context, attrs)

    @JvmStatic
    fun b(edgeEffect: EdgeEffect): Float = EdgeEffectCompat.getDistance(edgeEffect)

    @JvmStatic
    fun c(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float =
        EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement)
}
