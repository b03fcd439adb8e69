/*
 * Open and close listener tied to one SlotSectionView. A close event passes that view to the
 * static SlotSectionView.refresh, and an open event asks it to show its confirm dialog.
 */
package app.booking6;

import app.lifecycle.OpenCloseListener;
import androidx.lifecycle.LifecycleOwner;

public final class StateChangeListener implements OpenCloseListener {
    public final SlotSectionView sectionView;

    public StateChangeListener(SlotSectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void onClosed(LifecycleOwner insets) {
        sectionView.refresh();
    }

    @Override
    public final void onOpened(LifecycleOwner windowInsets2) {
        sectionView.showConfirmDialog();
    }
}
