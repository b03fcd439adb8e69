/*
 * Scrolls one of several views to a stored position when run, with kind choosing which view and
 * what the int means. For kinds 0, 2 and the default, it is a vertical offset in a scroll view.
 * For kind 1 it is the index of a tab to bring into view, and kind 3 passes it to Z9.a. target
 * must be of the type the chosen branch casts it to.
 */
package app.booking5;

import android.view.View;

import app.booking6.ItemListBinder;
import app.map.RangeFilterDialog;
import app.ui.binding.PanelLayoutBinding;
import app.ui.binding.RoomDetailBinding;
import app.ui.binding.ToolbarPanelBinding;

import io.appmetrica.analytics.impl.Z9_2;

import java.util.Set;

public final class ScrollPositionTask
        implements Runnable {

    public final Object target;

    public final int position;

    public final int kind;

    /**
     * Argument order matters. The first int is the position and the second is the kind, even
     * though target comes last.
     */
    public ScrollPositionTask(int rawInput, int rawBandSize, Object self) {
        this.kind = rawBandSize;
        this.target = self;
        this.position = rawInput;
    }

    @Override
    public final void run() {
        int i = this.position;
        Object obj = this.target;
        switch (kind) {
            case 0: {
                Set set = BookingHostFragment.Companion.getSupportedSet();
                ((ToolbarPanelBinding) obj).scrollRoot.scrollTo(0, i);
                return;
            }
            case 1: {
                PanelLayoutBinding panelLayoutBinding = (PanelLayoutBinding) obj;
                View childAt = panelLayoutBinding.cmStartNewFull.getChildAt(i);
                // Scrolling happens only when the tab exists and its right edge lies past the
                // scroll view's width. For example, with the tab spanning 300 to 420 in a 400-wide
                // view, the view scrolls to x 300. With the tab ending at 380, it stays put.
                if (childAt != null && childAt.getRight() > panelLayoutBinding.svSelectCoutries.getWidth()) {
                    panelLayoutBinding.svSelectCoutries.scrollTo(childAt.getLeft(), 0);
                    return;
                }
                return;
            }
            case 2: {
                ((RoomDetailBinding) ((ItemListBinder) obj).getBinding()).scrollView.scrollTo(0, i);
                return;
            }
            case 3: {
                Z9_2.a((Z9_2) obj, i);
                return;
            }
            default: {
                ((RangeFilterDialog) obj).scrollView.scrollTo(0, i);
                return;
            }
        }
    }
}
