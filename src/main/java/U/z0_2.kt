/* Hand-on: androidx RecyclerView.ViewHolder, under the name its callers use; the app's holders extend it. */
package U

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class z0_2(itemView: View) : RecyclerView.ViewHolder(itemView)
