/* Hand-on: androidx ViewCompat.getRootWindowInsets, under the name its callers use. */
package y

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object x_2 {
    @JvmStatic
    fun a(view: View): WindowInsetsCompat? = ViewCompat.getRootWindowInsets(view)
}
