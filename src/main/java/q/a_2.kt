/* Hand-on: androidx ColorUtils.setAlphaComponent, under the name its callers use. */
package q

import androidx.core.graphics.ColorUtils

object a_2 {
    @JvmStatic
    fun b(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
