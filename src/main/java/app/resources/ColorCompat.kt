/* androidx ContextCompat's colour lookups under the name ContactsSection and PaymentSheetRenderer call. */
package app.resources

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

object ColorCompat {
    @JvmStatic
    fun getColorStateList(context: Context, id: Int): ColorStateList? = ContextCompat.getColorStateList(context, id)
}
