/*
 * ScrollView that never measures taller than 55% of the height its parent offers.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public final class LimitedScrollView extends ScrollView {
    public LimitedScrollView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int i, int i5) {
        float size = (float) View.MeasureSpec.getSize(i5);
        // At most 55% of the offered height.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec((int) (0.55f * size), Integer.MIN_VALUE));
    }
}
