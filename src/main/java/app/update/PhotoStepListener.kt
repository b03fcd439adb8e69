/*
 * The photo row's two step buttons (PhotoRowPresenter): kind 0 steps back to the previous photo,
 * kind 1 on to the next. The selection stays within photoList; the presenter then reloads the shown
 * photo.
 */
package app.update

import android.view.View

class PhotoStepListener(
    private val presenter: PhotoRowPresenter,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val last = presenter.photoList.size - 1
        val target = if (kind == 0) presenter.selectedIndex - 1 else presenter.selectedIndex + 1
        presenter.selectedIndex = target.coerceIn(0, maxOf(last, 0))
        presenter.refresh()
    }
}
