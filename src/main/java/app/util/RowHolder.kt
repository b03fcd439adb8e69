/*
 * Base view holder for the rows of the app's lists (billing rows, chat items and attachments),
 * holding the row's root view. It is the code's U.z0_2 (RecyclerView.ViewHolder) as well, so the
 * U.O_2 list adapters take these rows.
 */
package app.util

import android.view.View

abstract class RowHolder(view: View) : U.z0_2(view)
