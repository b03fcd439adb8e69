/*
 * An ImageView whose height, when ratio is set, is forced to its measured width times ratio; with
 * a null ratio it measures normally.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import app.coroutine.AppUtils;

public final class RatioImageView extends ImageView {
    public final Float ratio;

    public RatioImageView(Float f, Context context) {
        super(context);
        this.ratio = f;
    }

    @Override // android.view.View
    public final void onMeasure(int i7, int i8) {
        Float f = this.ratio;
        Integer num = null;
        if (f != null) {
            float floatValue = f.floatValue();
            Number valueOf = Integer.valueOf(View.MeasureSpec.getSize(i7));
            num = AppUtils.roundToInt(floatValue * valueOf.intValue());
        }
        // For example, a width spec of 300 and a ratio of 0.75 give an exact height of 225, and
        // the incoming height spec i8 is then ignored.
        super.onMeasure(i7, num != null ? View.MeasureSpec.makeMeasureSpec(num.intValue(), 1073741824) : i8);
    }
}
