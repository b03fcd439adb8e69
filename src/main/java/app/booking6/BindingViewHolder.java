/*
 * Base view holder whose constructor, after ViewHolder setup, finds the app component for the view
 * and binds the view through it.
 */
package app.booking6;

import android.view.View;
import app.coroutine.AppUtils;
import app.util.RowHolder;

public abstract class BindingViewHolder extends RowHolder {
    public BindingViewHolder(View view) {
        super(view);
        AppUtils.getAppComponent(view).applyTypeface(view);
    }
}
