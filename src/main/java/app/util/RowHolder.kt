/*
 * Base view holder for the rows of the app's lists (billing rows, chat items and attachments),
 * holding the row's root view.
 */
package app.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RowHolder(view: View) : RecyclerView.ViewHolder(view)
