/*
 * One-shot layout listener with three behaviours picked by kind; each branch first unregisters
 * itself, so it acts only on the first layout pass after being added. Kind 0 shifts a TextView so
 * the bottom of its drawn glyphs meets the view's bottom edge. Kind 1 scrolls a NestedScrollView
 * up just enough to reveal a TextView's top. Any other kind centers a PhotoSelectionPanel's picker
 * on the first cluster that holds a selected place. target and extra change type with kind.
 */
package app.ui2;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.geo.GeoPoint;
import app.items.SearchMapPlace;
import app.map.PhotoSelectionPanel;
import app.map.PlaceBounds;
import app.update.ViewUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public LayoutChangeHandler(Object target, int i, Object obj) {
        this.kind = i;
        this.target = target;
        this.extra = obj;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                view.removeOnLayoutChangeListener(this);
                Rect rect = new Rect();
                TextView textView = (TextView) this.target;
                Paint paint = textView.getPaint();
                String str = (String) this.extra;
                paint.getTextBounds(str, 0, str.length(), rect);
                // getTextBounds gives the ink box relative to the baseline, so rect.bottom is how
                // far the glyphs reach below it; with height 40, baseline 30 and rect.bottom 4 the
                // text moves down 6 px.
                textView.setTranslationY((float) ((textView.getHeight() - textView.getBaseline()) - rect.bottom));
                return;
            case 1:
                view.removeOnLayoutChangeListener(this);
                TextView textView2 = (TextView) this.target;
                // A detached view is skipped without scrolling.
                if (textView2.isAttachedToWindow()) {
                    Rect rect2 = new Rect(0, 0, textView2.getWidth(), textView2.getHeight());
                    NestedScrollView nestedScrollView = (NestedScrollView) this.extra;
                    nestedScrollView.offsetDescendantRectToMyCoords(textView2, rect2);
                    int i9 = rect2.top;
                    int scrollY = nestedScrollView.getScrollY();
                    // Scrolls only when the view's top lies above the visible top (scrollY plus
                    // padding); top 100, scrollY 200 and padding 16 give 100 < 216 and a scroll to
                    // 84. It never scrolls down.
                    if (i9 < nestedScrollView.getPaddingTop() + scrollY) {
                        int paddingTop = rect2.top - nestedScrollView.getPaddingTop();
                        if (paddingTop < 0) {
                            paddingTop = 0;
                        }
                        nestedScrollView.scrollTo(0, paddingTop);
                        return;
                    }
                    return;
                }
                return;
            default:
                view.removeOnLayoutChangeListener(this);
                PhotoSelectionPanel photoSelectionPanel = (PhotoSelectionPanel) this.target;
                // Find the first cluster that holds one of the selected places.
                Iterator it = ((Iterable) photoSelectionPanel.getClusters()).iterator();
                Object next;
                search:
                while (true) {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it.next();
                    List list = ((PlaceBounds) next).getPlaces();
                    if (list != null && list.isEmpty()) {
                        continue;
                    }
                    Iterator it2 = list.iterator();
                    Integer id;
                    do {
                        if (!it2.hasNext()) {
                            continue search;
                        }
                        id = ((SearchMapPlace) it2.next()).getId();
                    } while (!((Set) this.extra).contains(id));
                    break;
                }
                PlaceBounds placeBounds = (PlaceBounds) next;
                if (placeBounds != null) {
                    GeoPoint bounds = placeBounds.getBounds();
                    if (bounds != null) {
                        // Both vertical insets add the same 28 dp margin; if dpToPx returns 56 and
                        // the anchor is 100 px tall, the top inset is 156.
                        int dpToPx = ViewUtils.dpToPx(photoSelectionPanel.getContext(), 28);
                        int height = photoSelectionPanel.getAnchorView().getHeight() + dpToPx;
                        int height2 = photoSelectionPanel.getBottomBar().getHeight() + dpToPx;
                        photoSelectionPanel.getPicker().ensureVisible(bounds, height, height2);
                    }
                }
                return;
        }
    }
}
