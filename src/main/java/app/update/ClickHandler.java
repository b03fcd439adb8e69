/*
 * Click handler for a photo row: mode 0 collapses the row, and any other mode advances to the next
 * photo.
 */
package app.update;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {

    public final PhotoRowPresenter holder;
    public final int mode;

    public ClickHandler(PhotoRowPresenter photoRowPresenter, int i) {
        this.mode = i;
        this.holder = photoRowPresenter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.holder.model.setExpanded(false);
                return;
            default:
                PhotoRowPresenter photoRowPresenter = this.holder;
                // Wraps around, so with 3 photos index 2 becomes 0; an empty photoList makes the %
                // throw ArithmeticException.
                photoRowPresenter.selectedIndex = (photoRowPresenter.selectedIndex + 1) % photoRowPresenter.photoList.size();
                // refresh runs after the index changes, so it sees the new selection.
                photoRowPresenter.refresh();
                return;
        }
    }
}
