/*
 * Click listener that calls one Function1 with an argument fixed by the action code: -1, 1, the
 * clicked view, COMPLAINT or IMPROVEMENT. The argument never depends on anything else at click
 * time.
 */
package app.booking6;

import android.view.View;
import app.support.ComplaintType;
import kotlin.jvm.functions.Function1;

public final class CallbackClickListener implements View.OnClickListener {
    public final int action;
    public final Function1 callback;

    public CallbackClickListener(int action, Function1 callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // Codes 0 and 1 do nothing when the callback is null. Otherwise they send -1
                    // or 1, boxed as Integer.
                    Function1 callback = this.callback;
                    if (callback != null) {
                        callback.invoke(-1);
                    }
                    return;
                }
            case 1:
                {
                    Function1 callback = this.callback;
                    if (callback != null) {
                        callback.invoke(1);
                    }
                    return;
                }
            case 2:
                {
                    // Codes 2 and above call the callback directly, so they need a non-null
                    // callback.
                    this.callback.invoke(view);
                    return;
                }
            case 3:
                {
                    ComplaintType complaintType = ComplaintType.COMPLAINT;
                    this.callback.invoke(complaintType);
                    return;
                }
            // Any code outside 0 to 3 sends IMPROVEMENT.
            default:
                {
                    ComplaintType complaintType = ComplaintType.IMPROVEMENT;
                    this.callback.invoke(complaintType);
                    return;
                }
        }
    }
}
