/*
 * Frames a TextView and sets its own height from its width times aspectRatio, but never lower than
 * the text needs.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.coroutine.AppUtils;

public final class AspectTextLayout extends FrameLayout {
    public final TextView textView;
    public final float aspectRatio;

    public AspectTextLayout(TextView textView, float f, Context context) {
        super(context);
        this.textView = textView;
        this.aspectRatio = f;
    }

    @Override // android.view.View
    public final void onMeasure(int i7, int i8) {
        // The text is measured with an unspecified height so its natural height is known. For
        // example, width 400 and ratio 0.5 give 200, but text 260 tall wins, so the frame is
        // measured exactly 260 high.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        TextView textView = this.textView;
        textView.measure(i7, makeMeasureSpec);
        super.onMeasure(i7, View.MeasureSpec.makeMeasureSpec(Math.max(AppUtils.roundToInt(View.MeasureSpec.getSize(i7) * this.aspectRatio), textView.getMeasuredHeight()), 1073741824));
    }
}
