/*
 * Runs one of two steps on owner, chosen by action. Step 0 waits until the current items include a
 * Month, then restores the saved layout manager state and clears it so it is applied only once.
 * Step 0 always posts step 1 to the RecyclerView, and step 1, like any other action, calls
 * owner.d().
 */
package app.booking6

import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking3.Month
import app.ui.binding.ScreenBinding

class ScrollRestoreRunnable(val owner: O.U_2, val action: Int) : Runnable {
  override fun run() {
    when (action) {
      0 -> {
        val holder = owner
        val items = (holder.e as CallApiContinuation).currentList
        if (items.isNotEmpty() && items.any { it is Month }) {
          val savedState = holder.c as Parcelable?
          if (savedState != null) {
            (holder.d as LinearLayoutManager).onRestoreInstanceState(savedState)
          }
          holder.c = null
        }
        ((holder.a as ScreenBinding).primary as RecyclerView).post(ScrollRestoreRunnable(holder, 1))
      }
      1 -> owner.d()
      else -> owner.d()
    }
  }
}
