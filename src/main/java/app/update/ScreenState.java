/*
 * Holds one screen's activity, its result callback and whether it may be dismissed. The picker and
 * dialog fields start null and are assigned later.
 */
package app.update;

import android.app.Dialog;

import app.content.MultiTypeHolder;
import place.psycho.prototype.MainActivity;

public final class ScreenState {

    public final MainActivity activity;
    public final kotlin.jvm.functions.Function0 onResult;
    public final boolean dismissible;
    public MultiTypeHolder picker;
    public Dialog dialog;

    public ScreenState(MainActivity activity, kotlin.jvm.functions.Function0 producer, boolean dismissible) {
        this.activity = activity;
        this.onResult = producer;
        this.dismissible = dismissible;
    }
}
