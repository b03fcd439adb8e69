/*
 * Click listener that sends a fixed Boolean to a FunctionReferenceDispatcher: FALSE for code 0 and
 * TRUE for any other code. The value depends only on the action code chosen at construction, never
 * on the clicked view.
 */
package app.booking6;

import android.view.View;
import app.booking2.FunctionReferenceDispatcher;

public final class BooleanClickListener implements View.OnClickListener {
    public final int action;
    public final FunctionReferenceDispatcher dispatcher;

    public BooleanClickListener(FunctionReferenceDispatcher dispatcher, int action) {
        this.action = action;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    Boolean value = Boolean.FALSE;
                    this.dispatcher.invoke(value);
                    return;
                }
            default:
                {
                    Boolean value = Boolean.TRUE;
                    this.dispatcher.invoke(value);
                    return;
                }
        }
    }
}
