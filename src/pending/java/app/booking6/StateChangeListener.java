/*
 * Open and close listener tied to one SlotSectionView. A close event passes that view to the
 * static SlotSectionView.refresh, and an open event asks it to show its confirm dialog.
 */
package app.booking6;

import app.lifecycle.OpenCloseListener;
import app.lifecycle.WindowInsets2;

public final class StateChangeListener implements OpenCloseListener {
    public final SlotSectionView sectionView;

    public StateChangeListener(SlotSectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void onClosed(WindowInsets2 insets) {
        SlotSectionView.refresh(sectionView);
    }

    @Override
    public final void onOpened(WindowInsets2 windowInsets2) {
        sectionView.showConfirmDialog();
    }
}
